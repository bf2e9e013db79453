package CalnoFen;

import java.sql.Types;

/**
 * A column of a MySQL result set as its column definition packet describes it: names, MySQL type code,
 * collation, length, flags and decimals.
 */
public class Item
{
  public static final int TYPE_TINY = 1;
  public static final int TYPE_SHORT = 2;
  public static final int TYPE_LONG = 3;
  public static final int TYPE_FLOAT = 4;
  public static final int TYPE_DOUBLE = 5;
  public static final int TYPE_TIMESTAMP = 7;
  public static final int TYPE_LONGLONG = 8;
  public static final int TYPE_DATE = 10;
  public static final int TYPE_TIME = 11;
  public static final int TYPE_DATETIME = 12;
  public static final int TYPE_NEWDECIMAL = 246;
  public static final int TYPE_BLOB = 252;
  public static final int TYPE_VAR_STRING = 253;

  private static final int BINARY_FLAG = 128;
  private static final int NOT_NULL_FLAG = 1;

  private final String table;
  private final String name;
  private final String originalName;
  private final int type;
  public int length;
  private final int decimals;
  private final int flags;

  public Item(String table, String name, String originalName, int type, int length, int decimals, int flags)
  {
    this.table = table;
    this.name = name;
    this.originalName = originalName;
    this.type = type;
    this.length = length;
    this.decimals = decimals;
    this.flags = flags;
  }

  /** The MySQL column of an engine column (its java.sql.Types type). */
  public static Item of(ResultColumn column)
  {
    int type;
    int length = column.getColumnSize();
    switch (column.getDataType()) {
      case Types.BIT: case Types.BOOLEAN: case Types.TINYINT: type = TYPE_TINY; length = 1; break;
      case Types.SMALLINT: type = TYPE_SHORT; length = 6; break;
      case Types.INTEGER: type = TYPE_LONG; length = 11; break;
      case Types.BIGINT: type = TYPE_LONGLONG; length = 20; break;
      case Types.REAL: case Types.FLOAT: type = TYPE_FLOAT; length = 12; break;
      case Types.DOUBLE: type = TYPE_DOUBLE; length = 22; break;
      case Types.DECIMAL: case Types.NUMERIC: type = TYPE_NEWDECIMAL; length = Math.max(column.getPrecision() + 2, 1); break;
      case Types.DATE: type = TYPE_DATE; length = 10; break;
      case Types.TIME: type = TYPE_TIME; length = 8; break;
      case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: type = TYPE_DATETIME; length = 19; break;
      case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: type = TYPE_BLOB; break;
      default: type = TYPE_VAR_STRING; break;
    }
    if (length <= 0) {
      length = 2000;
    }
    int flags = (type == TYPE_BLOB ? BINARY_FLAG : 0) | (column.isNullable() ? 0 : NOT_NULL_FLAG);
    String label = column.getColumnLabel() != null ? column.getColumnLabel() : column.getColumnName();
    return new Item(column.getTableName(), label, column.getColumnName(), type, length,
      type == TYPE_NEWDECIMAL || type == TYPE_DOUBLE ? Math.max(column.getScale(), 0) : 0, flags);
  }

  public int getType()
  {
    return type;
  }

  public String getTable()
  {
    return table;
  }

  public String getOriginalTable()
  {
    return table;
  }

  public String getName()
  {
    return name;
  }

  public String getOriginalName()
  {
    return originalName;
  }

  /** utf8_general_ci (33) for text, binary (63) for the rest. */
  public int getCharsetNumber()
  {
    return type == TYPE_VAR_STRING ? 33 : 63;
  }

  /** The maximum length in bytes (three bytes a character for utf8 text). */
  public int getLength()
  {
    return type == TYPE_VAR_STRING ? length * 3 : length;
  }

  public int getFlags()
  {
    return flags;
  }

  public int getDecimals()
  {
    return decimals;
  }
}
