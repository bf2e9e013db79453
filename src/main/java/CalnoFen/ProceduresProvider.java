package CalnoFen;

import java.sql.Types;

/** mysql.proc: the procedures of the data source's database, listed by ProcedureListQuery. */
class ProceduresProvider extends BaseProvider
{
  private static final String[] COLUMNS = { "db", "name", "type", "specific_name", "language", "sql_data_access", "is_deterministic",
    "security_type", "param_list", "returns", "body", "definer", "created", "modified", "sql_mode", "comment", "character_set_client",
    "collation_connection", "db_collation", "body_utf8" };

  private final MySqlServer server;

  public ProceduresProvider(MySqlServer server)
  {
    super(server.catalog, server.options);
    this.server = server;
  }

  @Override
  public String[] getTableNames()
  {
    return new String[] { "proc" };
  }

  @Override
  public LocalTable getTable(String name, MySqlClientSession session) throws Exception
  {
    ResultColumnInfo[] columns = new ResultColumnInfo[COLUMNS.length];
    for (int i = 0; i < columns.length; i++) {
      columns[i] = ResultColumnInfo.of("proc", COLUMNS[i], Types.VARCHAR, 2000);
    }
    ProcedureListQuery query = new ProcedureListQuery(new QueryContext(), columns);
    query.setDatabases(new DatabaseInfo(session.getDatabaseName(), session.source()));
    query.setListener(server.getLogger(), session.getConnectionId());
    LocalTable t = new LocalTable(COLUMNS);
    ResultCursor rows = query.listProcedures();
    try {
      while (rows.next()) {
        Object[] values = new Object[COLUMNS.length];
        for (int i = 0; i < values.length; i++) {
          values[i] = rows.getValue(i);
        }
        t.addRow(values);
      }
    } finally {
      rows.close();
    }
    return t;
  }
}
