package CalnoFen;

/**
 * A table of connection properties: a flat array with {@link #FIELD_COUNT} entries per property
 * (name, display name, type, default, allowed values, description, required, category, visible, ...).
 * The versions of the table name their accessor differently; each implements the one it has.
 */
interface NameProvider
{
  public static final int FIELD_COUNT = 19;

  public default String[] getProperties()
  {
    return null;
  }

  public default String[] getPropertyInfo()
  {
    return null;
  }

  public default String[] getPropertyDefinitions()
  {
    return null;
  }

  public default String[] getPropertyMetadata()
  {
    return null;
  }

  public default String[] getConnectionProperties()
  {
    return null;
  }

  /** Returns the table under whichever name this version provides it. */
  public default String[] getTable()
  {
    String[] table = getPropertyDefinitions();
    if (table == null) {
      table = getPropertyMetadata();
    }
    if (table == null) {
      table = getPropertyInfo();
    }
    if (table == null) {
      table = getProperties();
    }
    if (table == null) {
      table = getConnectionProperties();
    }
    return table;
  }
}
