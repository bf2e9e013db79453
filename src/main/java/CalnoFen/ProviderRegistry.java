package CalnoFen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The providers of the server's system tables (INFORMATION_SCHEMA and mysql), found by table name. */
class ProviderRegistry
{
  private final Map<String, BaseProvider> named = new LinkedHashMap<String, BaseProvider>();
  private final List<BaseProvider> providers = new ArrayList<BaseProvider>();

  public void registerNamed(String name, BaseProvider provider)
  {
    named.put(name, provider);
    providers.add(provider);
  }

  public void register(BaseProvider provider)
  {
    providers.add(provider);
  }

  public BaseProvider get(String name)
  {
    return named.get(name);
  }

  /** The names of the tables the providers serve in a schema. */
  public List<String> loadTables(SchemaInfo schema) throws Exception
  {
    List<String> tables = new ArrayList<String>();
    for (BaseProvider provider : providers) {
      for (String table : provider.getTableNames()) {
        tables.add(table);
      }
    }
    return tables;
  }

  /** The rows of a system table for a session; null when no provider serves it. */
  public LocalTable getTable(String table, MySqlClientSession session) throws Exception
  {
    for (BaseProvider provider : providers) {
      for (String name : provider.getTableNames()) {
        if (name.equalsIgnoreCase(table)) {
          return provider.getTable(name, session);
        }
      }
    }
    return null;
  }
}
