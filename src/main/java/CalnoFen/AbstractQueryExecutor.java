/*
 * Runs one request against a data source. initialize reads the connection, query and parameters
 * from the request's attributes. Subclasses can hook in through prepare. executeQueries then
 * creates each source table that is missing. The main query runs next, and its cursor goes to the
 * subclass's processResults. fillRows and reportAffectedRows are helpers for subclasses that push
 * rows or an update count back through the request. Each statement run closes its cursor and then
 * its connection in a finally block.
 */
package CalnoFen;

import java.util.HashMap;
import java.util.Vector;

public abstract class AbstractQueryExecutor implements DataSourceOperation {

  protected QbRequest context;
  protected CoreConnection connection;
  protected QueryService query;
  protected QueryParameters parameters;
  protected ProviderRequest statementFactory;
  protected SqlTextBuilder sqlBuilder;


  @Override
  public String getName() {
    return null;
  }

  @Override
  public void process(QbRequest context) throws ProcessingException {
    // Order matters: prepare and executeQueries use the fields set here, and source tables must
    // exist before the main query runs against them.
    initialize(context);
    prepare();
    executeQueries();
    SessionConnection con = null;
    ResultCursor cursor = null;
    try {
      StatementRequest request;
      request = new StatementRequest(query, 1);
      con = statementFactory.openConnection(request);
      cursor = statementFactory.execute(con, parameters, 0);
      processResults(cursor);
    } catch (Exception e) {
      throw ExceptionFactory.wrap(e, ErrorCategory.CORE);
    } finally {
      // Close failures are swallowed, so they never hide an exception thrown inside the try; the
      // cursor is closed before its connection is finished.
      if (cursor != null)  try {cursor.close();} catch (Exception e) {}
      if (con != null) try {con.finish();} catch (Exception e) {}
    }
  }

  protected abstract void processResults(ResultCursor cursor) throws Exception;


  protected void prepare() throws ProcessingException {
    // nothing, default implementation
  }

  protected void initialize(QbRequest context) throws ProcessingException {
    this.context = context;
    connection = (CoreConnection)context.getAttribute("connection");
    query = (QueryService)context.getAttribute("query");
    parameters = (QueryParameters)context.getAttribute("parameters");
    sqlBuilder = new SqlTextBuilder(connection, null);
    try {
      // Any failure getting the factory comes out as a CORE ProcessingException, the only checked
      // exception this method declares.
      statementFactory = connection.getStatementFactory(false);
    } catch (Exception e) {
      throw ExceptionFactory.wrap(e, ErrorCategory.CORE);
    }
  }


  protected void executeQueries() throws ProcessingException {
    BaseStatement stmt = query.getStatement();
    // A select may read several tables, so every source is checked; other statements have a single
    // source.
    if (stmt instanceof SelectStatement) {
      TableRef refs[] = ((SelectStatement)stmt).getSources();
      for (TableRef ref : refs) runSubQuery(ref);
    } else runSubQuery(stmt.getSource());
  }


  /**
   * Sends every row of the cursor, keyed by lower-cased column label,
   * through the response object of the request.
   */
  protected void fillRows(ResultCursor cursor) throws Exception {
    if (cursor == null) return;
    ResultColumn columns[] = cursor.getColumns();
    if (columns == null) return;
    HashMap nameMap = new HashMap();
    for (int i=0; i<columns.length; i++)
      nameMap.put(columns[i].getLabel().toLowerCase(), i);
    // One response object is reused for every row; each pass replaces its map and list before
    // sending.
    Bridge row = context.createResponse();
    row.setModified(true);
    while(cursor.next()) {
      Vector records = new Vector(columns.length);
      // A Vector built with a capacity still has size 0, so without setSize the set calls below
      // would throw ArrayIndexOutOfBoundsException.
      records.setSize(columns.length);
      row.setMap(nameMap);
      for (int i=0; i<columns.length; i++)
        records.set(i, (String)cursor.getValue(i, 12));
      row.setList(records);
      context.send();
    }
  }


  protected void reportAffectedRows(ResultCursor cursor) throws Exception {
    if (cursor == null) return;
    int nrows = cursor.getUpdateCount();
    // The count is stored as text, so 3 updated rows become "3".
    context.setValue("@affectedrows", nrows+"");
    context.send();
  }


  // creates the table from its column metadata unless it already exists
  private void runSubQuery(TableRef table) throws ProcessingException {
    // When the table already exists, no metadata is read and nothing is executed.
    if (ReportSecurity.tableExists(statementFactory, table)) return;
    SessionConnection con = null;
    ResultCursor cursor = null;
    QueryService subQuery;
    try {
      // Column metadata is looked up in the connection's current catalog and schema.
      ResultColumn cinfo[] = sqlBuilder.getColumns(connection.getCatalog(),
                                                  connection.getSchema(),
                                                  table.getTableName(), (String) null);
      String xml = buildXml(table, cinfo);
      subQuery = QueryService.parse(xml);
      StatementRequest request;
      request = new StatementRequest(subQuery, 1);
      con = statementFactory.openConnection(request);
      // Null parameters are passed because the generated statement takes none.
      cursor = statementFactory.execute(con, null, 0);
    } catch (Exception e) {
      throw ExceptionFactory.wrap(e, ErrorCategory.CORE);
    } finally {
      if (cursor != null) try {cursor.close();} catch (Exception e) {}
      if (con != null) try {con.finish();} catch (Exception e) {}
    }
  }

  private static String buildXml(TableRef table, ResultColumn[] cinfo)
      throws Exception  {
    SqlWriter xmlWriter = SqlWriter.create();
    xmlWriter.setStatement(new CreateTableStatement(null));
    xmlWriter.setTable(table);
    ColumnList columnList = new ColumnList();
    for (int i=0; i<cinfo.length; i++) {
      ResultColumn info = cinfo[i];
      ColumnInfo ctype = new ColumnInfo();
      ctype.columnName = info.getColumnName();
      // Concatenation with "" turns a non-null value into its string form; null stays null rather
      // than becoming "null".
      ctype.description = info.getDescription() == null ? null : "" + info.getDescription();
      ctype.defaultValue = info.getDefaultValue() == null ? null : "" + info.getDefaultValue();
      ctype.sqlType = ColumnTypeNames.getTypeName(info.getType());
      ctype.primaryKey = info.isPrimaryKey();
      ctype.nullable = info.isNullable();
      columnList.add(ctype);
    }
    xmlWriter.setColumns(columnList);
    return xmlWriter.toSql();
  }

}
