package CalnoFen;

/** PROCESSLIST: the open sessions of the server (SHOW PROCESSLIST). */
class ProcessListProvider extends BaseProvider
{
  private final MySqlServer server;

  public ProcessListProvider(MySqlServer server)
  {
    super(server.catalog, server.options);
    this.server = server;
  }

  @Override
  public String[] getTableNames()
  {
    return new String[] { "PROCESSLIST" };
  }

  @Override
  public LocalTable getTable(String name, MySqlClientSession session) throws Exception
  {
    LocalTable t = new LocalTable("ID", "USER", "HOST", "DB", "COMMAND", "TIME", "STATE", "INFO");
    for (ClientSession s : server.sessions.getSessions()) {
      MySqlSession m = (MySqlSession)s;
      t.addRow(Long.parseLong(m.getConnectionId()), m.getUser(), m.getRemoteHost() + ":" + m.getRemotePort(), m.getDatabaseName(),
        m.getCurrentQuery() == null ? "Sleep" : "Query", 0, "", m.getCurrentQuery());
    }
    return t;
  }
}
