/*
 * Runs a stored-procedure statement against the connection. execute binds parameters and then
 * takes one of two paths. A built-in system procedure runs as a script template. Any other
 * procedure goes to a ProviderRequest through a StatementRequest that carries the procedure id and
 * the connection. Procedure metadata is loaded lazily by loadParameters into four related lists:
 * all parameters, input parameters, execution parameters and the argument values.
 * executionParameters and paramValues are kept index-aligned. Depending on connection settings,
 * prepare may first rewrite SP or EXEC text into a CALL statement. When query passthrough is on,
 * most parameter handling is skipped.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ProcedureStatement
  extends QueryCommand
{
  /**
   * systemProcedureState compares these names case-insensitively with the procedure name, and a
   * match sends execution to executeRsbProcedure instead of the provider.
   */
  private static final String[] systemProcedures = {"sys_installtriallicense", "sys_activatelicense"};
  protected ParamList parameters;
  protected ParamList inputParameters;
  protected ParamList executionParameters;
  protected List<Identifier> paramValues;
  private TableRef procedureId;
  /**
   * Stays -1 until systemProcedureState first computes it, after which the cached value is
   * returned.
   */
  private int systemProcState = -1;
  /**
   * Set by ensureResolved so that its check runs only until the first call completes or throws.
   */
  private boolean resolved;
  /**
   * Set by loadParameters when it drops an input-mode parameter named "*" from the metadata.
   */
  protected boolean hasWildcard;
  private boolean skipMetadata = false;
  /**
   * Reused across executions when already built; execute adds SpName and DataMetadata to its
   * properties before each provider call.
   */
  private StatementRequest request;
  private StatementRequest preparedRequest;

  public ProcedureStatement()
  {
    this.resolved = false;
  }

  public void setSkipMetadata(boolean value) {
    this.skipMetadata = value;
  }

  public boolean getSkipMetadata()
  {
    return this.skipMetadata;
  }

  /**
   * loadParameters fills parameters, inputParameters, executionParameters and paramValues in one
   * pass when it succeeds, so whichever getter runs first pays the metadata lookup for all four.
   */
  public ParamList getProcedureParameters()
    throws Exception
  {
    if (this.parameters == null) {
      loadParameters();
    }
    return this.parameters;
  }

  public ParamList getInputParameters() throws Exception {
    if (this.inputParameters == null) {
      loadParameters();
    }
    return this.inputParameters;
  }

  public ParamList getExecutionParameters() throws Exception {
    if (this.executionParameters == null) {
      loadParameters();
    }
    return this.executionParameters;
  }

  public List<Identifier> getParamValues() throws Exception {
    if (this.paramValues == null) {
      loadParameters();
    }
    return this.paramValues;
  }

  public boolean hasWildcard()
  {
    return this.hasWildcard;
  }

  @Override
  public ResultCursor execute() throws Exception {
    // Binding runs before the path is chosen, so both the system and the provider path see
    // parameter names already mapped onto procedure parameter names.
    bindParameters();
    ResultCursor result;
    if (0 == systemProcedureState()) {
      result = executeRsbProcedure();
    } else {
      // A provider request is created on every call, but the StatementRequest is kept when both
      // request fields are set.
      ProviderRequest qr = createRequest();
      if ((this.request == null) || (this.preparedRequest == null)) {
        this.request = new StatementRequest(this.statement, super.parameters, null, null);
        if ((this.request instanceof ContextAware)) ((ContextAware)this.request).setOwner(this);
      }
      // The properties table may not exist yet, so one is created before the two entries are
      // added.
      Hashtable userData = this.request.getProperties();
      if (userData == null) userData = new Hashtable();
      this.request.setProperties(userData);
      this.request.getProperties().put("SpName", getProcedureId());
      this.request.getProperties().put("DataMetadata", this.connection);

      result = qr.execute(this.request, getMaxRows());
      // A null cursor from the provider is reported as a missing procedure, quoting the statement
      // text.
      if (result == null) throw ExceptionFactory.create(ErrorCategory.STMT, "The \"{0}\" Stored Procedure is not found.", new Object[] { this.statement.getText() });
    }

    // After a configured create-schema procedure the cache is reset; a failure is only logged at
    // level 3, so the procedure result is still returned.
    if (isCreateSchemaProcedure()) {
      try {
        resetCache();
      } catch (Exception e) {
        connection.log(3, LogEvent.PROCEDURE, "Resetting cache in CREATE SCHEMA procedure is failed. Error: " + StringUtils.describe(e));
      }

    }

    return result;
  }

  @Override
  public void validate()
    throws Exception
  {
    super.validate();

    if (this.logQueries)
      log(32, "EXECUTE");
  }

  @Override
  public void prepare()
    throws Exception
  {
    // In passthrough mode the statement is left exactly as written.
    if (isPassthroughEnabled()) return;

    CallStatement call = null;

    // SP statements are rebuilt from the bind values, and EXEC statements from the EXEC column
    // list; each needs its own connection flag. Parameter metadata is loaded here, before the
    // statement is replaced.
    if ((this.connection.getBoolean(ConfigKey.RebuildSPIntoCall, false)) && (this.statement.getType() == QueryType.SP)) {
      call = buildCall(QbXmlVisitor.DEFAULT, getProcedureId(), getProcedureParameters(), super.parameters);
    } else if ((this.connection.getBoolean(ConfigKey.RebuildExecIntoCall, false)) && (this.statement.getType() == QueryType.EXEC))
    {
      call = buildCallFromExec(QbXmlVisitor.DEFAULT, getProcedureId(), getProcedureParameters(), this.statement.getExec());
    }

    if (call != null) {
      // The rewritten statement keeps the original text but is typed as CALL, and an existing
      // request is pointed at it so execute sends the CALL form.
      this.statement = new QueryService(this.statement.getText(), call, QueryType.CALL);
      if (this.request != null) this.request.setStatement(this.statement);
    }

    ensureResolved();

    // Prefix the call arguments with the names of the matching procedure parameters
    if ((this.statement.getStatement() instanceof CallStatement)) {
      // paramValues[i] is the argument supplied for executionParameters[i], so the position of an
      // argument in paramValues yields its parameter name.
      ParamList execParams = getExecutionParameters();
      List values = getParamValues();
      ColumnList args = this.statement.getCall().getArguments();
      ColumnList<Identifier> markers = this.statement.getStatement().getItems();
      for (int i = 0; i < args.size(); i++) {
        Identifier constant = (Identifier)args.get(i);
        // Arguments not found in paramValues, such as those skipped as DEFAULT during loading,
        // keep their current form.
        int paramIndex = values.indexOf(constant);
        if (paramIndex <= -1)
          continue;
        String paramName = execParams.getName(paramIndex);
        // The alias always carries one leading "@": a parameter named "Id" gives "@Id", and one
        // already named "@Id" is used as is.
        if (paramName.startsWith("@"))
          args.set(i, constant.withAlias(paramName));
        else
          args.set(i, constant.withAlias(new StringBuilder().append("@").append(paramName).toString()));
        // the parameter markers are bound where the arguments now stand
        if (markers != null && markers.indexOf(constant) >= 0) markers.set(markers.indexOf(constant), (Identifier)args.get(i));
      }
    }
  }

  @Override
  public int getResultKind() {
    // System procedures report result kind 0 whatever the base class would return.
    if (0 == systemProcedureState()) return 0;
    return super.getResultKind();
  }

  /**
   * The flag is set in finally, so it is marked resolved whether the passthrough check returns
   * normally, returns early or throws.
   */
  protected void ensureResolved() throws Exception { if (this.resolved) return;
    try
    {
      if (isPassthroughEnabled()) return;
    }
    finally
    {
      this.resolved = true;
    }
  }

  /**
   * The result is cached on first call. A parsed statement supplies its source table reference.
   * Otherwise the raw text is parsed either as an identifier or as a catalog/schema/name
   * reference, depending on UseStoredProcedureIdentifiers. If parsing throws, the whole text
   * becomes the procedure name.
   */
  protected TableRef getProcedureId() {
    if (this.procedureId != null) return this.procedureId;

    TableRef procId = null;
    if (this.statement.getStatement() != null) {
      procId = this.statement.getStatement().getSource();
    } else {
      String spname = this.statement.getText();
      try {
        if (this.connection.isEnabled(ConfigKey.UseStoredProcedureIdentifiers)) {
          procId = ExpressionParser.toTableRef(ExpressionParser.parseIdentifier(new TokenReader(spname)));
        } else {
          TableRef procSpec = ExpressionParser.parseTableRef(new TokenReader(spname));
          procId = TableRef.builder(procSpec.getCatalog(), procSpec.getSchema(), procSpec.getName()).build();
        }
      }
      catch (Exception parseExc)
      {
        procId = TableRef.builder(spname).build();
      }
    }
    this.procedureId = procId;
    return procId;
  }

  /**
   * Renames each bind value to the procedure parameter it matches. Names that do not start with
   * "?" are looked up among the argument aliases, and only when a parsed statement exists. Names
   * starting with "?" are looked up among the execution parameters. Bind values with no match keep
   * their names. A null bind value fails with its index.
   */
  protected void bindParameters() throws Exception {
    if (isPassthroughEnabled()) return;

    BaseStatement newSession = this.statement.getStatement();

    if (super.parameters != null)
    {
      for (int i = 0; i < super.parameters.size(); i++) {
        QueryParameter bind = super.parameters.get(i);
        if (bind == null) {
          throw ExceptionFactory.create(ErrorCategory.STMT, "Unable to bind the parameter: {0}.", Integer.valueOf(i));
        }
        ParamInfo param = null;

        String bindName = bind.getName();
        if ((bindName == null) || (!bindName.startsWith("?")))
        {
          if (newSession != null)
            param = findInputParameter(bindName, 0);
        }
        else
        {
          param = findExecutionParameter(bindName, 1);
        }

        if (param == null) {
          continue;
        }
        bind.setName(param.getName());
      }

      // The base-class binding runs only for parsed statements, after the names above have been
      // rewritten.
      if (this.statement.getStatement() != null)
        super.bindParameters();
    }
  }

  /**
   * Returns the first parameter from the full metadata list whose name matches the prefix under
   * StringUtils.regionMatches, or null when there is none.
   */
  protected ParamInfo findParameter(String prefix, int targetType)
    throws Exception
  {
    ParamList paramList = getProcedureParameters();
    for (int i = 0; i < paramList.size(); i++) {
      ParamInfo paramInfo = (ParamInfo)paramList.get(i);
      if (StringUtils.regionMatches(paramInfo.getName(), 0, prefix, targetType))
        return paramInfo;
    }
    return null;
  }

  /**
   * The alias is compared from offset 1, which is just after the "@" that prepare adds. A match at
   * index i returns executionParameters[i], relying on the two lists being filled in lockstep. An
   * index beyond the execution list keeps searching.
   */
  protected ParamInfo findInputParameter(String prefix, int targetType)
    throws Exception
  {
    List paramValues = getParamValues();
    for (int i = 0; i < paramValues.size(); i++) {
      Identifier paramValue = (Identifier)paramValues.get(i);
      if (!StringUtils.regionMatches(paramValue.getAlias(), 1, prefix, targetType))
        continue;
      ParamList executionParams = getExecutionParameters();
      if (i < executionParams.size()) {
        return (ParamInfo)executionParams.get(i);
      }
    }
    return null;
  }

  /**
   * Like findParameter, but it searches only the parameters that actually received arguments.
   */
  protected ParamInfo findExecutionParameter(String prefix, int targetType)
    throws Exception
  {
    ParamList pl = getExecutionParameters();
    for (int i = 0; i < pl.size(); i++) {
      ParamInfo paramInfo = (ParamInfo)pl.get(i);
      if (StringUtils.regionMatches(paramInfo.getName(), 0, prefix, targetType))
        return paramInfo;
    }
    return null;
  }

  /**
   * CreateSchemaProcedures is a comma-separated list. Each entry has a ".rsb" suffix removed and
   * is compared case-insensitively, so an entry "MakeSchema.rsb" matches a procedure named
   * makeschema.
   */
  private boolean isCreateSchemaProcedure() throws Exception {
    String[] createSchemaSPs = StringUtils.split(this.connection.getString(ConfigKey.CreateSchemaProcedures), ',');
    if (createSchemaSPs != null) {
      TableRef procId = getProcedureId();
      if ((procId != null) && (procId.getName() != null)) {
        for (int i = 0; i < createSchemaSPs.length; i++) {
          if (StringUtils.equalsIgnoreCase(procId.getName(), stripRsbSuffix(createSchemaSPs[i]))) {
            return true;
          }
        }
      }
    }
    return false;
  }

  // 0 when the procedure is one of the built-in system procedures, 1 otherwise
  private int systemProcedureState() {
    // Computed once; the default of 1 is replaced by 0 only when a name matches.
    if (-1 == this.systemProcState) {
      this.systemProcState = 1;

      TableRef procId = getProcedureId();
      if (procId != null) {
        for (String name : systemProcedures)
          if (StringUtils.equalsIgnoreCase(name, procId.getName()))
            this.systemProcState = 0;
      }
    }
    return this.systemProcState;
  }

  /**
   * Loads the script "<name>.rsb" and runs it with the bind values, keyed by lowercased parameter
   * name. A missing script raises a does-not-exist error. The returned result set has no columns
   * and no rows.
   */
  private ResultCursor executeRsbProcedure()
    throws Exception
  {
    TableRef procId = getProcedureId();

    ReportExecutionContext mec = new ReportExecutionContext(this.connection, null);
    ScriptTemplate pi = mec.loadScript(new StringBuilder().append(procId.getName()).append(".").append("rsb").toString(), 2);
    if (pi == null) {
      throw ExceptionFactory.create(ErrorCategory.STMT, "The procedure '{0}' does not exist.", new Object[] { procId.getName() });
    }
    Hashtable params = new Hashtable();
    if (super.parameters != null) {
      int size = super.parameters.size();
      for (int i = 0; i < size; i++) {
        QueryParameter data = super.parameters.get(i);
        params.put(data.getName().toLowerCase(), data.getValue());
      }
    }
    ResultCollector result = new ResultCollector();
    mec.run(mec.bind(ProcedureExpressions.createInput(procId.getName(), params), result), pi);

    ResultColumn[] columns = new ResultColumn[0];
    Vector rows = new Vector();

    return new RowResultSet(columns, rows);
  }

  protected void loadParameters()
    throws Exception
  {
    ensureResolved();

    if (this.parameters != null) return;

    // Passthrough builds execution parameters straight from connection metadata, numbered from 1
    // with empty text fields, and leaves the other three lists empty.
    if (isPassthroughEnabled())
    {
      this.executionParameters = new ParamList();
      int position = 1;

      TableRef procId = getProcedureId();
      if (procId != null) {
        for (ParamInfo def : this.connection.getProcedureParameters(procId.getCatalog(), procId.getSchema(), procId.getName())) {
          ParamInfo execParam = new ParamInfo(position++, def.name, "", "", "", def.name, def.dataType, def.typeName, def.size, def.precision, def.scale, def.nullable, false, null, null, null);
          this.executionParameters.add(execParam);
        }
      }

      this.parameters = new ParamList();
      this.inputParameters = new ParamList();
      this.paramValues = new ArrayList();

      return;
    }

    try
    {
      TableRef procId = getProcedureId();
      String catalogName = procId.getCatalog();
      String schemaName = procId.getSchema();
      String procName = procId.getName();

      // With skipMetadata set, no metadata is fetched, and both lists stay empty.
      if (!this.skipMetadata) {
        this.parameters = new ParamList(this.connection.getProcedureParameters(catalogName, schemaName, procName));
        // When several overloads are returned, only the set matching the argument count is kept.
        this.parameters = selectParameterSet(this.parameters);

        this.inputParameters = new ParamList();

        if (this.parameters != null) {
          for (ParamInfo pi : this.parameters.items()) {

            // Input modes are 1, 4 and 2, the same set isInputMode uses. A mode-1 parameter named
            // "*" is not an input; it only sets hasWildcard.
            if (("*".equals(pi.getName())) && (pi.getMode() == 1))
            {
              this.hasWildcard = true;
              this.parameters.remove(pi);
            }
            else if ((pi.getMode() == 1) || (pi.getMode() == 4) || (pi
              .getMode() == 2)) {
              this.inputParameters.add(pi);
            }
          }
        }
      } else {
        this.parameters = new ParamList();
        this.inputParameters = new ParamList();
      }
    }
    catch (Exception ex) {
      // Any failure in the metadata phase surfaces as a STMT-category error.
      throw ExceptionFactory.wrap(ex, ErrorCategory.STMT);
    }

    boolean skipParamValues = false;

    // Without a parsed statement, or for EXEC, executionParameters is the same list object as
    // inputParameters and no argument values are recorded.
    if ((this.statement == null) || (this.statement.getStatement() == null) || (this.statement.getType() == QueryType.EXEC))
    {
      this.executionParameters = this.inputParameters;
      this.paramValues = new ArrayList();
      return;
    }

    int paramCount = this.inputParameters.size();
    ColumnList parameterValues = this.statement.getCall().getArguments();
    this.executionParameters = new ParamList();
    this.paramValues = new ArrayList(paramCount);

    if (skipParamValues) return;

    // Arguments are paired with input parameters by position. Null or DEFAULT arguments are
    // skipped from both lists. Missing trailing arguments fail only for required parameters
    // without a "default" attribute. Example: three inputs and arguments (x, DEFAULT) give
    // executionParameters [p0] and paramValues [x], and p2 is then checked for being required.
    for (int i = 0; i < paramCount; i++)
      if (i < parameterValues.size()) {
        Identifier c = (Identifier)parameterValues.get(i);
        if ((c == null) || (c.getResult().getType() == TokenType.DEFAULT)) {
          continue;
        }

        ParamInfo inputParam = (ParamInfo)this.inputParameters.get(i);

        this.executionParameters.add(inputParam);
        this.paramValues.add(c);
      } else {
        ParamInfo inputParam = (ParamInfo)this.inputParameters.get(i);

        if (!inputParam.isRequired())
          continue;
        if (inputParam.getAttribute("default") == null)
        {
          throw ExceptionFactory.create(ErrorCategory.STMT, "The number of parameters specified does not match the number of required parameters to execute this procedure.");
        }
      }
  }

  /**
   * Passthrough needs both the connection config key and the QueryPassthrough property to be true.
   */
  private boolean isPassthroughEnabled() { return (this.connection.getBoolean(ConfigKey.AllowQueryPassThroughForSP, false)) && 
      (this.connection.getBooleanProperty("QueryPassthrough", false)); }

  // Picks the overload whose parameter count matches the supplied arguments
  private ParamList selectParameterSet(ParamList sourceParams) throws Exception
  {
    // Metadata rows for overloads are grouped by runs of the same procedure name, compared
    // case-insensitively, and output modes 0, 5 and 3 are left out of each group.
    List sourceList = sourceParams.toList();

    List paramSets = new ArrayList();
    List chosenSet = null;
    String currentProcedureName = null;

    for (int i = 0; i < sourceList.size(); i++) {
      ParamInfo paramInfo = (ParamInfo)sourceList.get(i);

      boolean isOutputParameter = (paramInfo.getMode() == 0) || (paramInfo.getMode() == 5) || (paramInfo.getMode() == 3);

      if ((i > 0) && (StringUtils.equalsIgnoreCase(currentProcedureName, paramInfo.getProcedureName()))) {
        if (!isOutputParameter) chosenSet.add(paramInfo);
      }
      else
      {
        currentProcedureName = paramInfo.getProcedureName();
        chosenSet = new ArrayList(sourceList.size());
        if (!isOutputParameter) chosenSet.add(paramInfo);
        paramSets.add(chosenSet);
      }

    }

    // With a single group, the original list is returned, output parameters included.
    if (paramSets.size() <= 1) return sourceParams;

    ColumnList values = this.statement.getCall().getArguments();
    // The first group whose size equals the argument count wins; for example, groups of sizes 2
    // and 3 with three arguments select the second group.
    for (int i = 0; i < paramSets.size(); i++)
    {
      List set = (List)paramSets.get(i);

      if (values.size() == set.size()) {
        return new ParamList((ParamInfo[])set.toArray(new ParamInfo[set.size()]));
      }

    }

    throw ExceptionFactory.create(ErrorCategory.STMT, "The number of parameters specified does not match the number of required parameters to execute this procedure.");
  }

  /**
   * Removes the last four characters when the name ends in ".rsb", so "Init.rsb" becomes "Init".
   */
  private static String stripRsbSuffix(String procName)
  {
    if (StringUtils.endsWith(procName, ".rsb", true))
      return procName.substring(0, procName.length() - 4);
    return procName;
  }

  /**
   * Every non-null bind value must name an existing parameter, or the build fails. The map key is
   * the lowercased name, and the argument is an identifier holding the bind name.
   */
  public static CallStatement buildCall(QbXmlVisitor visitor, TableRef procedureId, ParamList paramList, QueryParameters bindValues)
    throws Exception
  {
    HashMap paramsToSet = new HashMap();
    for (QueryParameter bindValue : bindValues.toArray()) {
      if (bindValue == null) continue;
      String paramName = bindValue.getName();
      if (paramList.contains(paramName))
        paramsToSet.put(paramName.toLowerCase(), new Identifier(paramName));
      else {
        throw ExceptionFactory.create(ErrorCategory.STMT, "The parameter '{0}' does not exist.", new Object[] { paramName });
      }
    }
    return buildCallWithMap(visitor, procedureId, paramList, paramsToSet);
  }

  /**
   * Chooses positional mode when there are no columns or the first column is unnamed. In named
   * mode, every column must be named; names are lowercased and lose one leading "@" before
   * matching.
   */
  public static CallStatement buildCallFromExec(QbXmlVisitor visitor, TableRef procedureId, ParamList paramList, StoredProcedureStatement execStatement)
    throws Exception
  {
    HashMap paramsToSet = new HashMap();
    ColumnList columns = execStatement.getColumns();
    boolean positionalArgs;
    if (columns.size() == 0)
    {
      positionalArgs = true;
    }
    else
    {
      positionalArgs = StringUtils.isEmpty(((ElementSpec)columns.get(0)).getName());
    }

    if (positionalArgs) {
      return buildCallPositional(visitor, procedureId, paramList, columns);
    }
    for (BaseNode column : (ColumnList<BaseNode>)columns) {
      if (StringUtils.isEmpty(column.getName())) {
        throw ExceptionFactory.create(ErrorCategory.STMT, "Error converting EXEC query to CALL syntax: {0}", new Object[] { "Cannot mix named and positional EXEC parameters" });
      }

      String paramName = column.getName().toLowerCase();
      if (paramName.startsWith("@")) paramName = paramName.substring(1);
      paramsToSet.put(paramName, (Identifier)column.getValue());
    }
    return buildCallWithMap(visitor, procedureId, paramList, paramsToSet);
  }

  /**
   * Emits one argument per input-mode parameter, in declared order. A parameter with no entry in
   * the map gets a default-value identifier, so the CALL always has as many arguments as there are
   * input parameters.
   */
  private static CallStatement buildCallWithMap(QbXmlVisitor visitor, TableRef procedureId, ParamList paramList, HashMap<String, Identifier> paramsToSet)
    throws Exception
  {
    CallStatement call = new CallStatement(visitor);
    call.setProcedure(procedureId);
    call.setName(procedureId.getName());

    ColumnList arguments = new ColumnList();
    int i = 0;
    while (i < paramList.size()) {
      if (!isInputMode(paramList.getParameter(i))) {
        i++;
        continue;
      }
      String paramName = paramList.getName(i).toLowerCase();
      if (paramsToSet.containsKey(paramName))
        arguments.add(paramsToSet.get(paramName));
      else {
        arguments.add(new Identifier(DataType.defaultValue()));
      }
      i++;
    }
    call.setArguments(arguments);

    return call;
  }

  /**
   * Takes the first N columns, where N is the number of input-mode parameters. Extra columns are
   * skipped without the name check, and any shortfall is padded with defaults. For example, 3
   * inputs and 1 column give the value followed by 2 defaults.
   */
  private static CallStatement buildCallPositional(QbXmlVisitor visitor, TableRef procedureId, ParamList paramList, ColumnList<BaseNode> columns) throws Exception
  {
    CallStatement call = new CallStatement(visitor);
    call.setProcedure(procedureId);
    call.setName(procedureId.getName());

    int count = 0;
    for (int i = 0; i < paramList.size(); i++) {
      if (isInputMode(paramList.getParameter(i))) count++;

    }

    ColumnList arguments = new ColumnList();
    for (BaseNode column : columns) {
      if (count == 0) continue;
      count--;

      if (!StringUtils.isEmpty(column.getName()))
      {
        throw ExceptionFactory.create(ErrorCategory.STMT, "Error converting EXEC query to CALL syntax: {0}", new Object[] { "Cannot mix named and positional EXEC parameters" });
      }

      arguments.add((Identifier)column.getValue());
    }

    while (count > 0) {
      arguments.add(new Identifier(DataType.defaultValue()));
      count--;
    }

    call.setArguments(arguments);
    return call;
  }

  private static boolean isInputMode(ParamInfo param) {
    return (param.getMode() == 1) || (param.getMode() == 4) || (param
      .getMode() == 2);
  }
}
