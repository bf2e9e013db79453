package CalnoFen;

import java.util.Map;

/** GLOBAL_VARIABLES and SESSION_VARIABLES: the system variables of the session (SHOW VARIABLES). */
class VariablesProvider extends BaseProvider
{
  public VariablesProvider(MySqlServer server)
  {
    super(server.catalog, server.options);
  }

  @Override
  public String[] getTableNames()
  {
    return new String[] { "GLOBAL_VARIABLES", "SESSION_VARIABLES" };
  }

  @Override
  public LocalTable getTable(String name, MySqlClientSession session) throws Exception
  {
    LocalTable t = new LocalTable("VARIABLE_NAME", "VARIABLE_VALUE");
    for (Map.Entry<String, String> e : session.getVariables().getAll().entrySet()) {
      t.addRow(e.getKey(), e.getValue());
    }
    return t;
  }
}
