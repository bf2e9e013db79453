package CalnoFen;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.temporal.TemporalAccessor;

/**
 * The rows of a query as the MySQL server sends them: a forward-only cursor of the engine, its columns as MySQL
 * column definitions, and its values as MySQL text (or binary, for prepared statements).
 */
class QueryResultSet
{
  private final ResultCursor cursor;
  private final Item[] columns;
  private final boolean binary;
  private final String name;
  private final ResultColumn[] fields;
  private int rowCount = 0;

  /** The rows of a cursor; name is the schema the columns are described in. */
  public QueryResultSet(ResultCursor cursor, boolean binary, String name) throws Exception
  {
    this.cursor = cursor;
    this.binary = binary;
    this.name = name;
    ResultColumn[] infos = cursor.getColumns();
    this.fields = infos;
    this.columns = new Item[infos.length];
    for (int i = 0; i < infos.length; i++) {
      columns[i] = Item.of(infos[i]);
    }
  }

  public String getName()
  {
    return name;
  }

  /** True when no column can be changed; the columns are then described by their aliases. */
  public boolean isReadOnly()
  {
    for (ResultColumn field : fields) {
      if (!field.isReadOnly()) {
        return false;
      }
    }
    return fields.length > 0;
  }

  /** The cursor view of the rows: their engine columns (getFields). */
  public QueryResultSet getCursor()
  {
    return this;
  }

  public ResultColumn[] getFields()
  {
    return fields;
  }

  public int getColumnCount()
  {
    return columns.length;
  }

  public Item getColumn(int index)
  {
    return columns[index];
  }

  /** True when the rows go out in the binary protocol (the result of an executed prepared statement). */
  public boolean isDirty()
  {
    return binary;
  }

  /** The rows are read from the cursor as they are sent. */
  public boolean isStreamMode()
  {
    return true;
  }

  public boolean moveNext() throws Exception
  {
    boolean more = cursor.next();
    if (more) {
      rowCount++;
    }
    return more;
  }

  /** The number of rows read so far. */
  public int getRowCount()
  {
    return rowCount;
  }

  /** A value of the current row. */
  public Object getValueAt(int column) throws Exception
  {
    return cursor.getValue(column);
  }

  /** A value of the current row as MySQL text; null for NULL. */
  public String getStringValue(int mode, int column) throws Exception
  {
    Object value = cursor.getValue(column);
    if (value == null) {
      return null;
    }
    if (value instanceof Boolean) {
      return ((Boolean)value).booleanValue() ? "1" : "0";
    }
    if (value instanceof BigDecimal) {
      return ((BigDecimal)value).toPlainString();
    }
    if (value instanceof Double || value instanceof Float) {
      double d = ((Number)value).doubleValue();
      return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long)d)
          : value instanceof Float ? value.toString() : Double.toString(d);
    }
    if (value instanceof java.sql.Date || value instanceof java.sql.Time) {
      return value.toString();
    }
    if (value instanceof java.util.Date) {
      return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date)value);
    }
    if (value instanceof TemporalAccessor) {
      return value.toString().replace('T', ' ');
    }
    if (value instanceof byte[]) {
      return new String((byte[])value, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
    return value.toString();
  }

  public void close()
  {
    try {
      cursor.close();
    } catch (Exception e) {
      // the rows are sent; a failing close changes nothing for the client
    }
  }
}
