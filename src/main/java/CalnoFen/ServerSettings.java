package CalnoFen;

import java.util.Hashtable;

/** The MySQL server settings that sessions read (limits, SSL, compression), by name. */
class ServerSettings
{
  public static final String MAX_CONNECTIONS = "max_connections";
  public static final String MAX_SESSIONS = "max_sessions";
  public static final String SSL = "ssl";
  public static final String COMPRESSION = "compression";
  private static final String[] KNOWN = { MAX_CONNECTIONS, MAX_SESSIONS, SSL, COMPRESSION, "max_allowed_packet", "database" };

  private final Hashtable<String, String> properties = new Hashtable<String, String>();
  private final EventListener listener;

  public ServerSettings(EventListener listener)
  {
    this.listener = listener;
  }

  public boolean isKnown(String name)
  {
    for (String known : KNOWN) {
      if (known.equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  public void set(String name, String value)
  {
    properties.put(name.toLowerCase(), value);
    listener.handle(name, value);
  }

  public boolean getBoolean(String name, boolean defaultValue)
  {
    String value = properties.get(name.toLowerCase());
    return value == null ? defaultValue : "true".equalsIgnoreCase(value) || "1".equals(value);
  }

  /** A number setting by key (MAX_PACKET_SIZE is max_packet_size). */
  public int getInt(ConfigKey key, int defaultValue)
  {
    return (int)StringUtils.toLong(properties.get(key.name().toLowerCase()), defaultValue);
  }

  public Hashtable<String, String> getProperties()
  {
    return properties;
  }
}
