package CalnoFen;

/** GLOBAL_STATUS and SESSION_STATUS: uptime, connected threads and the number of statements (SHOW STATUS). */
class StatusProvider extends BaseProvider
{
  private final MySqlServer server;

  public StatusProvider(MySqlServer server)
  {
    super(server.catalog, server.options);
    this.server = server;
  }

  @Override
  public String[] getTableNames()
  {
    return new String[] { "GLOBAL_STATUS", "SESSION_STATUS" };
  }

  @Override
  public LocalTable getTable(String name, MySqlClientSession session) throws Exception
  {
    LocalTable t = new LocalTable("VARIABLE_NAME", "VARIABLE_VALUE");
    t.addRow("Uptime", "" + server.getUptimeSeconds());
    t.addRow("Threads_connected", "" + server.sessions.size());
    t.addRow("Questions", "" + ("GLOBAL_STATUS".equalsIgnoreCase(name) ? server.getQuestions() : session.getQuestions()));
    return t;
  }
}
