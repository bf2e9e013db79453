package CalnoFen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class DualQuery extends QueryCommand
{
  // Cached column definitions of the dual table.
  private static ResultColumn[] sharedDualRows = null;
  protected static Object queryLock = new Object();

  // Table reference of this query.
  protected TableRef connectionInfo;

  public DualQuery()
  {
  }

  @Override
  public void initialize() throws Exception
  {
    super.initialize();

    // Propagate select aliases and construct the table map.
    propagateAliases(statement);
    connectionInfo = getTableRef();
    tableMap = buildTableMap("", "", connectionInfo.getName(), null);

    if (!StringUtils.isEmpty(connectionInfo.getName()) && statement.getSelect() != null)
      setFilter(statement.getSelect().getWhere());
  }

  @Override
  public ResultCursor executeQuery() throws Exception
  {
    SelectStatement selectedTable = statement.getSelect();

    // Use the alias as table name when one is given.
    String alias = connectionInfo.hasAlias() ? connectionInfo.getAlias() : null;

    // Build the dual table's columns under the table name or alias.
    ColumnSet dummyRow = fetchDualRows(null, null, "dual");
    ColumnSet records = new ColumnSet();
    for (ResultColumn c : dummyRow.getColumns())
    {
      ResultColumnInfo item = ResultColumnInfo.create(c.getCatalogName(), c.getTableName(), StringUtils.isEmpty(alias) ? c.getTableName() : alias, c.getColumnName(), c.getColumnName(), c);
      records.add(item);
    }

    // create a placeholder for the empty row.
    Vector rows = new Vector();
    rows.add(null);

    ResultCursor cursor = new ResultSetBuilder(connection, null).withRows(records.getColumns(), rows).getResultSet();
    ConnectionSettings execConnection = new ConnectionSettings(connection, null, new ResultColumn[0]);
    // Functions are not resolved by the source.
    execConnection.set(ConfigKey.SourceResolvesFunctions, "Disable");

    // Wrap the cursor with its column lookup and connection settings.
    FunctionResultCursor res = new FunctionResultCursor(connection, selectedTable, cursor);
    res.setColumnLookup(new ColumnLookup(cursor.getColumns()));
    res.setProperties(execConnection);
    res.setSortable(false);
    res.open();
    return res;
  }

  /**
   * Generate a map of the tables used in this query; only the dual table is added.
   *
   * param    databaseName    Database name or null.
   * param    schemaName    Schema name or null.
   * param    tableName    Table name.
   * param    joinGroups    List of all join groups
   * return                    Map containing the dual table, if requested.
   */
  protected Hashtable<String, ColumnSet> buildTableMap(
      String databaseName, String schemaName, String tableName, ArrayList<UnionItem> joinGroups) throws Exception
  {
    Hashtable tableMap = new Hashtable();
    if (tableName.equalsIgnoreCase("DUAL"))
    {
      // Add this to the map.
      tableMap.put(tableName.toLowerCase(), fetchDualRows(databaseName, schemaName, tableName.toLowerCase()));
    } 
    return tableMap;
  }

  private ColumnSet fetchDualRows(String databaseName, String schemaName, String tableName) throws ProcessingException
  {
    synchronized (queryLock)
    {
      if (sharedDualRows == null)
        sharedDualRows = DualTable.loadColumns(databaseName, schemaName, tableName);
    }
    return new ColumnSet(sharedDualRows);
  }
}
