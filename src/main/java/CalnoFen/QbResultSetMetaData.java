package CalnoFen;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Describes the columns of a result from the engine's column descriptions ({@link ResultColumn}).
 */
public class QbResultSetMetaData
  implements ResultSetMetaData
{
  private final ResultColumn[] columns;

  public QbResultSetMetaData(ResultColumn[] columns)
  {
    this.columns = columns == null ? new ResultColumn[0] : columns;
  }

  private ResultColumn column(int index)
    throws SQLException
  {
    if (index < 1 || index > columns.length) {
      throw new SQLException("Invalid column index: " + index + ".");
    }
    return columns[index - 1];
  }

  /** The name a column is shown and found under (its alias, else its name). */
  static String labelOf(ResultColumn column)
  {
    String label = column.getColumnLabel();
    return label == null ? column.getColumnName() : label;
  }

  /** The SQL type name of a java.sql.Types code. */
  static String typeName(int type)
  {
    switch (type)
    {
      case Types.BIT: return "BIT";
      case Types.BOOLEAN: return "BOOLEAN";
      case Types.TINYINT: return "TINYINT";
      case Types.SMALLINT: return "SMALLINT";
      case Types.INTEGER: return "INTEGER";
      case Types.BIGINT: return "BIGINT";
      case Types.REAL: return "REAL";
      case Types.FLOAT: return "FLOAT";
      case Types.DOUBLE: return "DOUBLE";
      case Types.DECIMAL: return "DECIMAL";
      case Types.NUMERIC: return "NUMERIC";
      case Types.CHAR: return "CHAR";
      case Types.NCHAR: return "NCHAR";
      case Types.VARCHAR: return "VARCHAR";
      case Types.NVARCHAR: return "NVARCHAR";
      case Types.LONGVARCHAR: return "LONGVARCHAR";
      case Types.LONGNVARCHAR: return "LONGNVARCHAR";
      case Types.DATE: return "DATE";
      case Types.TIME: return "TIME";
      case Types.TIMESTAMP: return "TIMESTAMP";
      case Types.BINARY: return "BINARY";
      case Types.VARBINARY: return "VARBINARY";
      case Types.LONGVARBINARY: return "LONGVARBINARY";
      case Types.BLOB: return "BLOB";
      case Types.CLOB: return "CLOB";
      case Types.NCLOB: return "NCLOB";
      case Types.NULL: return "NULL";
      default: return "OTHER";
    }
  }

  /** The Java class of the values getObject returns for a java.sql.Types code. */
  static String className(int type)
  {
    switch (type)
    {
      case Types.BIT:
      case Types.BOOLEAN: return Boolean.class.getName();
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER: return Integer.class.getName();
      case Types.BIGINT: return Long.class.getName();
      case Types.REAL: return Float.class.getName();
      case Types.FLOAT:
      case Types.DOUBLE: return Double.class.getName();
      case Types.DECIMAL:
      case Types.NUMERIC: return java.math.BigDecimal.class.getName();
      case Types.DATE: return java.sql.Date.class.getName();
      case Types.TIME: return java.sql.Time.class.getName();
      case Types.TIMESTAMP: return java.sql.Timestamp.class.getName();
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
      case Types.BLOB: return byte[].class.getName();
      case Types.CHAR:
      case Types.NCHAR:
      case Types.VARCHAR:
      case Types.NVARCHAR:
      case Types.LONGVARCHAR:
      case Types.LONGNVARCHAR:
      case Types.CLOB:
      case Types.NCLOB: return String.class.getName();
      default: return Object.class.getName();
    }
  }

  private static String orEmpty(String text)
  {
    return text == null ? "" : text;
  }

  public int getColumnCount() { return columns.length; }
  public String getColumnLabel(int column) throws SQLException { return labelOf(column(column)); }
  public String getColumnName(int column) throws SQLException { return column(column).getColumnName(); }
  public String getTableName(int column) throws SQLException { return orEmpty(column(column).getTableName()); }
  public String getSchemaName(int column) throws SQLException { return orEmpty(column(column).getSchemaName()); }
  public String getCatalogName(int column) throws SQLException { return orEmpty(column(column).getCatalogName()); }
  public int getColumnType(int column) throws SQLException { return column(column).getDataType(); }

  public String getColumnTypeName(int column)
    throws SQLException
  {
    String name = column(column).getTypeName();
    return name == null || name.length() == 0 ? typeName(getColumnType(column)) : name;
  }

  public String getColumnClassName(int column) throws SQLException { return className(getColumnType(column)); }
  public int getPrecision(int column) throws SQLException { return column(column).getPrecision(); }
  public int getScale(int column) throws SQLException { return column(column).getScale(); }
  public int getColumnDisplaySize(int column) throws SQLException { return column(column).getDisplaySize(); }
  public boolean isAutoIncrement(int column) throws SQLException { return column(column).isAutoIncrement(); }
  public int isNullable(int column) throws SQLException { return column(column).getNullable(); }
  public boolean isCaseSensitive(int column) throws SQLException { return column(column).isCaseSensitive(); }
  public boolean isSearchable(int column) throws SQLException { return column(column).isSearchable(); }
  public boolean isCurrency(int column) throws SQLException { column(column); return false; }
  public boolean isSigned(int column) throws SQLException { return column(column).isSigned(); }
  public boolean isReadOnly(int column) throws SQLException { return column(column).isReadOnly(); }
  public boolean isWritable(int column) throws SQLException { return !column(column).isReadOnly(); }
  public boolean isDefinitelyWritable(int column) throws SQLException { column(column); return false; }

  public <T> T unwrap(Class<T> iface)
    throws SQLException
  {
    return ConnectionUtils.unwrapAs(this, iface);
  }

  public boolean isWrapperFor(Class<?> iface)
  {
    return iface.isInstance(this);
  }
}
