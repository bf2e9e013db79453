/*
 * Runs a parsed query for a connection along one of several paths chosen in execute. The paths are
 * a schema-only answer built from column metadata, a table-valued function executor, and a
 * pass-through build of the alias-expanded statement. There is also an AutoCache path that
 * refreshes a local cache of every referenced table and queries that cache with generated column
 * aliases, and finally the subclass's executeQuery. The mode field is set by setMode or, while
 * still 0, by prepareExecution, so prepareExecution must run before execute for AutoCache to be
 * considered. The statement, connection and procedureName fields are shared by several methods,
 * and execSpResult writes procedureName.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public abstract class AbstractQueryStatement extends QueryCommand
{
    /**
     * 0 means not chosen yet; prepareExecution replaces it with 1 or 2, and execute only takes the
     * AutoCache path when it is 2.
     */
    protected int mode =0;
    
    /**
     * Sets the execution mode. 0 lets {@link #prepareExecution()} choose it,
     * 2 runs the query through AutoCache.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
    /**
     * Checks that the connection is usable when flag 2 is set.
     */
    @Override
    protected void validate() throws Exception {
	// Only option bit 2 triggers these checks; a missing connection is reported before a closed
	// one, so isOpen is never called on null.
	if((getOptions()&2)>0){
	    if (connection == null)
		throw ErrorFactory.create(240, ErrorCategory.STMT, "No connection is available.");
	    if (!connection.isOpen())
		throw ErrorFactory.create(201, ErrorCategory.STMT, "The connection is closed.");
	}
    }

    @Override
    public void prepare() throws Exception {
	super.prepare();
	// Table metadata is prepared here only when the connection does not already hold it cached.
	if(!connection.isMetadataCached()){
	    prepareTables();
	}
	// A SELECT INTO statement is marked with feature 512 only when restrictSelectInto is on; other
	// statement types pass unmarked.
	if(restrictSelectInto&&statement.getType()==QueryType.SELECTINTO)
	    markFeature(512,"SELECTINTO");

    }
    /**
     * Chooses the mode from the "autocache" setting when none was set.
     */
    @Override
    public void prepareExecution() throws Exception {
	// An explicit mode from setMode wins; otherwise 2 is chosen only when the statement has no
	// GetDeleted value and the autocache property is true, and every other case becomes 1.
	if(mode==0){
	    if (statement.getGetDeleted() == null&&connection.getBooleanProperty("autocache", false))
		mode = 2;
	    else
		mode = 1;
	}
	// Normalization runs only when the select has a column list, and before the base preparation.
	if (statement.getSelect()!=null && statement.getSelect().getColumns()!=null)
	    QueryService.normalize(statement, connection, QbXmlVisitor.DEFAULT);
	// While a transaction is pending, the base preparation is skipped.
	if (!transaction.isPending())
	    super.prepareExecution();
    }
    
    /**
     * Runs the statement. With AutoCache the referenced tables are cached first
     * and the query is run against the cache with aliased column names.
     */
    @Override
    public ResultCursor execute() throws Exception {
	 // A schema-only call tries cachedResult first; a null from it, for example when the
	 // connection supports schema-only queries and no table function leads the query, falls
	 // through to the paths below.
	 boolean schemaOnly = isSchemaOnly();	 
	 ResultCursor result=null;
	if(schemaOnly){
	    result=cachedResult();
	    if(result!=null)
		return result;
	}
	// This test looks only at the direct first table, unlike isExecSpTable, which also looks
	// inside subqueries; the prepared request is kept in preparedRequest.
	if (!transaction.isPending() && isTableValueFunction(statement)) {
	    TableFunctionExecutor executor = new DefaultTableFunctionExecutor(connection, connection.getExecutorConfig());
		    preparedRequest = executor.prepareRequest(new StatementRequest(statement, null, statement.getText(), null));
	    return executor.run(preparedRequest, parameters, getMaxRows());
	}
	if (passThrough) {

	    // Pass-through builds the result from the statement after constant folding and alias
	    // expansion, with the connection's execution options and an empty list.
	    QueryService resolved = effectiveQuery();
	    ExecutionUnit actUnit = new ExecutionUnit(connection, resolved.getStatement(), new ArrayList<>());
	    actUnit.setOptions(executionOptions);
	    result=new ResultSetBuilder(connection, actUnit).build(new DefaultRowHandler(), resolved.getStatement(), true).getResultSet();
	    return result;
	}else {
		String userViewsSchemaName = connection.getProperty("UserViewsSchemaName");
		// Schema that holds the user views, "UserViews" by default
		if(StringUtils.isEmpty(userViewsSchemaName)) {
			userViewsSchemaName ="UserViews";	
		}
	    // The filter visits each table reference; one table in the user-views schema keeps the
	    // whole statement off the AutoCache path.
	    TableNameFilter nameFilterRewriter = new TableNameFilter(userViewsSchemaName);
	    nameFilterRewriter.handle(statement.getStatement());
	    if (!schemaOnly && !nameFilterRewriter.isMatched() && mode==2) {
		// Every referenced table is cached before the query runs; a failure on any of them is
		// rewrapped into one error that carries the original description.
		ColumnList columnList = ColumnTypeNames.getTables(statement.getStatement());
		try{
		    for (int n = 0; n < columnList.size(); n++) {
			cacheTable((TableRef)columnList.get(n));
		    }
		}catch(Exception e){
		    throw ExceptionFactory.createWithCause(ErrorCategory.STMT,
		    		"AutoCache execution failed. Please delete the cache data or disable AutoCache and try again. Error:{0}",e,StringUtils.describe(e));
		}
		QueryExecutor query = new QueryExecutor();
		// The rewrite is done on a clone, so statement keeps its original select list for the
		// column relabeling below.
		QueryService statement2 = (QueryService) statement.clone();
		NodeResolver NodeResv = NodeResolver.create(connection.getDialect(), null, null);
		int columnSize = columnList.size();
		Hashtable rowCache = new Hashtable<>();// qualified column key -> alias
		Hashtable fNameCache = new Hashtable<>();// alias -> column
		ColumnMapping rowKey = new ColumnMapping();
		List rlist=new ArrayList<>();
		for (int n = 0; n < columnSize; n++) {
		    // Deduplication by qualified name means a table referenced twice contributes its
		    // columns and aliases only once.
		    if(!rlist.contains(((TableRef)columnList.get(n)).getQualifiedName())){
			rlist.add(((TableRef)columnList.get(n)).getQualifiedName());
			TableRef tableRef = (TableRef) columnList.get(n);
			ColumnCollection columnInfo2 = ConfigParser.getColumns(connection,tableRef.getCatalog(),
					tableRef.getSchema(),
					tableRef.getTableName()
					);
			int sc = columnInfo2.count();
			for (int ic = 0; ic < sc; ic++) {
			    ResultColumn column = (ResultColumn)columnInfo2.item(ic);
			    // AliasGenerator receives rowCache, the aliases issued so far, together with the
			    // dialect separator and a flag that is true when the dialect is not case
			    // sensitive.
			    String alias = AliasGenerator.generate(rowCache, tableRef, column.getName(), NodeResv.separator, !NodeResv.caseSensitive);
		        	    // The key is the normalized text "qualifiedName[column]", which maps to
		        	    // the generated alias.
		        	    rowCache.put(StringUtils.normalize(tableRef.getQualifiedName() + "[" + column.getName()  + "]" ), alias);
			    fNameCache.put(alias, column);
			    rowKey.addColumn(tableRef.getCatalog(), tableRef.getSchema(), tableRef.getTableName(), column.getName());
			    rowKey.addAlias(tableRef.getCatalog(), tableRef.getSchema(), tableRef.getTableName(), column.getName(), alias);
			}
		    }
		}
		// The collected column and alias mapping is applied to the clone only.
		rowKey.apply(statement2);
		// Orders the returned rows
		OrderByRewriter orderBy = new OrderByRewriter();
		// The clone is then rewritten by OrderByRewriter with column index 1 before it is
		// compiled.
		orderBy.setColumnIndex(1);
		orderBy.rewrite(statement2);		
		
		query.setConnection(connection);
		query.setStatement(statement2);
		query.setOperation(1);
		query.compile();
		query.setResultHandler(connection.createResultHandler(false));
		// The cached query runs with the same parameters the caller bound.
		ResultCursor cursor = query.run(parameters);
		ResultColumn[] columns1 = cursor.getColumns();
		ResultColumn[] columnInfo3 = new ResultColumn[columns1.length];		
		QueryService aliasedStatement2 = statement;
		if(statement.getSelect()!=null && statement.getSelect().hasAliases()){
		    aliasedStatement2 = AliasExpander.expand(statement, this);
		}
		ColumnList selectColumns = aliasedStatement2.getStatement().getColumns();
		// Cursor columns are matched to select-list entries by position, so the select list needs
		// at least as many entries as the cursor has columns. A name found in fNameCache is a
		// generated alias and maps back to the cached column and its table. Any other column, such
		// as a computed expression, gets no table and shows the entry's alias or name.
		for (int n = 0; n < columns1.length; n++) {
		    BaseNode node = (BaseNode) selectColumns.get(n);
		    ResultColumn resultColumn = columns1[n];
		    ResultColumn column = (ResultColumn) fNameCache.get(resultColumn.getName()); 
		    if (column == null) {
			String displayName = node.hasAlias() ? node.getAlias() : node.getName();
			columnInfo3[n] = ResultColumnInfo.create(n, null, null, node.getName(), displayName, resultColumn);
		    } else {
			String displayName = node.hasAlias() ? node.getAlias() : node.getName();
			// The table label is the select entry's table alias when the entry has a table,
			// otherwise the column's real table name.
			String primaryLabel = node.getTable()==null? column.getTableName() : node.getTable().getAlias();
			columnInfo3[n] = ResultColumnInfo.create(n, column.getTableName(), primaryLabel, node.getName(), displayName, column);
		    }
		}
		result= new RelabeledResultCursor(connection, cursor, columnInfo3);
	    }else {
	    // Reached when the call is schema-only, a user-views table is referenced, or mode is not
	    // 2.
	    result= executeQuery();
	    }
	}
	   return result;
    }
    /**
     * Answers without running the query. If the first table, followed down through subqueries, is
     * a table function, only a direct ExecSp first table gives a result, otherwise null. Otherwise
     * it returns null when the connection supports schema-only queries. When it does not, it
     * returns an empty result shaped like the select list: a select of constants without a source
     * is evaluated by a function cursor, and any other select has its columns resolved against
     * metadata.
     */
    public ResultCursor cachedResult () throws Exception{
	ResultCursor result=null;
	if (isExecSpTable(statement.getSelect())) {
	    if (statement.getSelect() != null && statement.getSelect().getFirstTable() != null && StringUtils.equalsIgnoreCase("ExecSp", statement.getSelect().getFirstTable().getTableName())){
		result= execSpResult();
		if (result != null)
		    return result;
	    }
	} else if (!connection.getBoolean(ConfigKey.SupportSchemaOnlyQuery, false)) {
	    // Without a source, every column must be a constant expression; one non-constant column
	    // fails the whole call.
	    if (statement.getSelect() != null && statement.getSelect().getSource() == null) {
		for (BaseNode column : statement.getSelect().getColumns()) {
		    if (!ColumnTypeNames.isConstantExpression(column)) {
			throw ExceptionFactory.create(ErrorCategory.STMT, "The table name is not specified.");
		    }
		}
		ResultCursor resultSet = new ResultSetBuilder(connection, null).withRows(new ResultColumn[0], new Vector<Vector>()).getResultSet();
		FetchUnit fetchUnit = new FetchUnit(connection, null, new ResultColumn[0]);
		// Function resolution by the source is switched off for this fetch unit, which has no
		// columns.
		fetchUnit.setOption(ConfigKey.SourceResolvesFunctions, "Disable");
		FunctionResultCursor functionCursor = new FunctionResultCursor(connection, statement.getStatement(), resultSet);
		functionCursor.setColumnLookup(new ColumnLookup(resultSet.getColumns()));
		functionCursor.setFetchUnit(fetchUnit);
		functionCursor.setUpdatable(false);
		functionCursor.open();
		result= functionCursor;
		return result;
	    }
	    QueryService stmt =statement;
	    SchemaCollector collector = new SchemaCollector(connection.getBoolean(ConfigKey.FlexibleSchema, false));
		    collector.setQueryInfo((stmt.getStatement().getQueryInfo()));
	    collector.setMetadata(connection.getMetadata());
	    ColumnList unit = stmt.getStatement().getColumns();
	    ColumnResolver resolver =createColumnResolver(connection, stmt.getStatement());
	    // Columns are resolved in order, and the first recorded error is thrown at once, so later
	    // columns are not resolved.
	    for (int n = 0; n < unit.size(); n++) {
		 resolver.resolve((BaseNode) unit.get(n), collector);
		    if (collector.getError() != null)
			throw collector.getError();
		}
	    // A procedureName set earlier, for instance by execSpResult, switches the empty result to
	    // the procedure's shape.
	    if (procedureName == null)
		result=new ResultSetBuilder(connection, null).withRows(collector.getResult().getColumns(), new Vector<Vector>()).getResultSet();

	    else 
		result= new ResultSetBuilder(connection, null).forProcedure(statement,collector.getResult(),null,procedureName);
	}
return result;
    }
    
    @Override
    public void bindStatement(QueryService statement) throws Exception {
	super.bindStatement(statement);
    }
    /**
     * Refreshes the cache of one referenced table.
     * <p>
     */
    private void cacheTable(TableRef tableRef)  throws Exception {
    	// The table is written out as SELECT text and parsed back, so the cache query is compiled
    	// from an ordinary statement that names only this table.
    	SqlWriter xmlWriter3=SqlWriter.create();
    	SelectStatement selectStatement=new SelectStatement(null);
    	selectStatement.addTable(tableRef);
    	xmlWriter3.write(selectStatement);
	    CacheQuery cacheQuery = new CacheQuery(false);
	    cacheQuery.setConnection(connection);
	    cacheQuery.setStatement(QueryService.parse(xmlWriter3.getText()));
	    cacheQuery.setOperation(1);
	    cacheQuery.compile();
	    // Auto-creation is switched on only when the connection knows no cache table for this
	    // catalog, schema and table, and only if cache options exist.
	    if (connection.findCacheTables(tableRef.getCatalog(), tableRef.getSchema(), tableRef.getTableName()).length == 0 && cacheQuery.cacheOptions != null) {
		cacheQuery.cacheOptions.autoCreate = true;
	    }
	    // The tolerance comes from CacheTolerance, with 600 as the default.
	    cacheQuery.tolerance = connection.getInt("CacheTolerance", 600);
	    // A cache connection or provider already present in the options is kept; only empty ones
	    // take the connection's CacheConnection or CacheDriver property.
	    if (cacheQuery.cacheOptions != null && StringUtils.isEmpty(cacheQuery.cacheOptions.cacheConnection)) {
		cacheQuery.cacheOptions.cacheConnection = connection.getProperty("CacheConnection");
	    }
	    if (cacheQuery.cacheOptions != null && StringUtils.isEmpty(cacheQuery.cacheOptions.cacheProvider)) {
		cacheQuery.cacheOptions.cacheProvider = connection.getProperty("CacheDriver");
	    }
	    // Runs with an empty parameter set; exceptions propagate to execute, which rewraps them.
	    cacheQuery.run(new QueryParameters());
    }
    protected QueryService effectiveQuery() throws Exception {
	return resolveQuery((String) null);
    }
    protected QueryService resolveQuery(String queryName)throws Exception {	
	// Constants are folded on the shared statement itself. An alias-expanded copy is returned when
	// the select has aliases, otherwise the statement itself.
	foldConstants();
	QueryService aliasedStatement2;
	if (statement.getSelect() != null && statement.getSelect().hasAliases()) {
	    aliasedStatement2 = AliasExpander.expand(statement, this);
	} else {
	    aliasedStatement2 = statement;
	}
	return aliasedStatement2;
    }
    protected abstract ResultCursor executeQuery() throws Exception;
    
    private ResultCursor execSpResult() throws Exception {
  	// Takes the procedure name from the first argument of a direct ExecSp table function and
  	// stores it in procedureName; an ExecSp call with no arguments is an error. When the first
  	// table is not ExecSp, procedureName keeps its earlier value for ExecSpHelper.
  	if (statement.getSelect() != null) {
  	    TableRef table = statement.getSelect().getFirstTable();
  	    if (table != null) {
  		if (table.isTableFunction()&& StringUtils.equalsIgnoreCase("ExecSp", table.getTableName())) {
  		    ColumnList columnList = table.getArguments();
  		    if (columnList != null && columnList.size() > 0)
  			procedureName = ExecSpHelper.getProcedureName(((Expression) columnList.get(0)));
  		    else
  			throw ExceptionFactory.create(ErrorCategory.STMT, "There are no parameters specified in the ExecSP TableValueFunction.");
  		}
  	    }
  	}

  	return ExecSpHelper.execute(connection,statement,procedureName);
      }
      
      private static boolean isExecSpTable(SelectStatement column) {
  	// Follows the first table down through nested subqueries and reports whether the innermost
  	// first table is any table function, not only ExecSp; a missing select or table gives false.
  	if (column != null) {
  	    TableRef td = column.getFirstTable();
  	    if (td != null) {
  		if (td.getSubquery() != null) {
  		    return isExecSpTable(td.getSubquery());
  		} else if (td.isTableFunction()) {
  		    return true;
  		} else
  		    return false;
  	    } else
  		return false;
  	} else
  	    return false;
      }
      
    
    private static boolean isTableValueFunction(QueryService statement) {
	// True only when the top-level first table is a table function; subqueries are not searched.
	if (statement.getSelect() != null) {
	    TableRef td = statement.getSelect().getFirstTable();
	    if (td != null && td.isTableFunction()) {
		return true;
	    } else
		return false;
	} else
	    return false;
    }
    /**
     * Records whether any referenced table lies in the given schema.
     *<p>
     */
    class TableNameFilter extends BaseRewriter {
	/**
	 * Set once a match is seen and never reset, so each filter instance serves a single statement
	 * walk.
	 */
	private boolean matched;
	private String tableName;
	public TableNameFilter(String tableName) {
	    this.tableName = tableName;
	    matched = false;
	}
	public boolean isMatched() {
	    return matched;
	}
	@Override
	protected TableRef rewriteTable(TableRef tableRef) throws Exception {
	    // The schema comparison ignores case; calling the base rewrite keeps the walk going over
	    // the other tables.
	    if (StringUtils.equalsIgnoreCase(tableRef.getSchema(), tableName))
		matched = true;
	    return super.rewriteTable(tableRef);
	}
    }

}
