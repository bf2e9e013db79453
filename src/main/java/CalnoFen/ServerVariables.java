package CalnoFen;

import java.util.Map;
import java.util.TreeMap;

/**
 * The system variables of a MySQL session (SHOW VARIABLES, @@name).
 */
public class ServerVariables
{
  /** The version the server announces in its handshake. */
  public static final String SERVER_VERSION = "5.7.99-QuickBooks-Remoting";
  public static final String MAX_ALLOWED_PACKET = "max_allowed_packet";
  public static final String CHARACTER_SET_CLIENT = "character_set_client";
  public static final String CHARACTER_SET_RESULTS = "character_set_results";

  private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

  public ServerVariables()
  {
    values.put("version", SERVER_VERSION);
    values.put("version_comment", "QuickBooks Remoting");
    values.put(MAX_ALLOWED_PACKET, "" + PacketFactory.maxAllowedPacket);
    values.put(CHARACTER_SET_CLIENT, "utf8");
    values.put(CHARACTER_SET_RESULTS, "utf8");
    values.put("character_set_connection", "utf8");
    values.put("character_set_server", "utf8");
    values.put("collation_server", "utf8_general_ci");
    values.put("collation_connection", "utf8_general_ci");
    values.put("autocommit", "1");
    values.put("auto_increment_increment", "1");
    values.put("interactive_timeout", "28800");
    values.put("wait_timeout", "28800");
    values.put("net_write_timeout", "60");
    values.put("lower_case_table_names", "1");
    values.put("sql_mode", "");
    values.put("system_time_zone", "UTC");
    values.put("time_zone", "SYSTEM");
    values.put("transaction_isolation", "READ-COMMITTED");
    values.put("tx_isolation", "READ-COMMITTED");
    values.put("init_connect", "");
    values.put("license", "Commercial");
    values.put("performance_schema", "0");
    values.put("query_cache_size", "0");
    values.put("query_cache_type", "OFF");
  }

  public void set(String name, String value)
  {
    values.put(name, value);
  }

  public String get(String name)
  {
    return values.get(name);
  }

  public int getInt(String name, int defaultValue)
  {
    return (int)StringUtils.toLong(values.get(name), defaultValue);
  }

  public Map<String, String> getAll()
  {
    return values;
  }
}
