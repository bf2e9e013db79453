package CalnoFen;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Map;

/**
 * A forward-only, read-only JDBC result set over a {@link ResultCursor} of the engine. Column indexes are
 * 1-based here and 0-based on the cursor. Values are converted to the type a getter asks for.
 */
public class QbResultSet
  implements ResultSet
{
  private final QbStatement statement;
  private final ResultCursor cursor;
  private final ResultColumn[] columns;
  private final int maxRows;
  private int row;
  private boolean afterLast;
  private boolean closed;
  private boolean wasNull;
  private int fetchSize;
  private SQLWarning warnings;

  public QbResultSet(QbStatement statement, ResultCursor cursor, int maxRows)
    throws SQLException
  {
    this.statement = statement;
    this.cursor = cursor;
    this.maxRows = maxRows;
    try {
      ResultColumn[] cols = cursor.getColumns();
      this.columns = cols == null ? new ResultColumn[0] : cols;
    } catch (Exception e) {
      throw ConnectionUtils.toSqlException(e);
    }
  }

  private void checkOpen()
    throws SQLException
  {
    if (closed) {
      throw new SQLException("The result set is closed.");
    }
  }

  private SQLException readOnly()
  {
    return new SQLFeatureNotSupportedException("The result set is read-only.");
  }

  private SQLException forwardOnly()
  {
    return new SQLException("The result set is forward-only.");
  }

  // ---- rows ----------------------------------------------------------------------------------

  public boolean next()
    throws SQLException
  {
    checkOpen();
    if (afterLast) {
      return false;
    }
    if (maxRows > 0 && row >= maxRows) {
      afterLast = true;
      return false;
    }
    boolean found;
    try {
      found = cursor.next();
    } catch (Exception e) {
      throw ConnectionUtils.toSqlException(e);
    }
    if (found) {
      row++;
    } else {
      afterLast = true;
    }
    return found;
  }

  public void close()
    throws SQLException
  {
    if (closed) {
      return;
    }
    closed = true;
    try {
      cursor.close();
    } catch (Exception e) {
      throw ConnectionUtils.toSqlException(e);
    } finally {
      if (statement != null) {
        statement.resultSetClosed(this);
      }
    }
  }

  public boolean isClosed()
  {
    return closed;
  }

  public boolean wasNull()
    throws SQLException
  {
    checkOpen();
    return wasNull;
  }

  public int getRow()
    throws SQLException
  {
    checkOpen();
    return afterLast ? 0 : row;
  }

  public boolean isBeforeFirst()
    throws SQLException
  {
    checkOpen();
    return row == 0 && !afterLast;
  }

  public boolean isAfterLast()
    throws SQLException
  {
    checkOpen();
    return afterLast && row > 0;
  }

  public boolean isFirst()
    throws SQLException
  {
    checkOpen();
    return row == 1 && !afterLast;
  }

  public boolean isLast()
    throws SQLException
  {
    throw ConnectionUtils.unsupported("isLast() is not supported on a forward-only result set.");
  }

  public void beforeFirst() throws SQLException { throw forwardOnly(); }
  public void afterLast() throws SQLException { throw forwardOnly(); }
  public boolean first() throws SQLException { throw forwardOnly(); }
  public boolean last() throws SQLException { throw forwardOnly(); }
  public boolean absolute(int row) throws SQLException { throw forwardOnly(); }
  public boolean previous() throws SQLException { throw forwardOnly(); }

  public boolean relative(int rows)
    throws SQLException
  {
    if (rows < 0) {
      throw forwardOnly();
    }
    boolean on = !afterLast && row > 0;
    for (int i = 0; i < rows; i++) {
      on = next();
      if (!on) {
        break;
      }
    }
    return on;
  }

  public void setFetchDirection(int direction)
    throws SQLException
  {
    checkOpen();
    if (direction != FETCH_FORWARD) {
      throw ConnectionUtils.unsupported("Only FETCH_FORWARD is supported.");
    }
  }

  public int getFetchDirection() throws SQLException { checkOpen(); return FETCH_FORWARD; }

  public void setFetchSize(int rows)
    throws SQLException
  {
    checkOpen();
    fetchSize = ConnectionUtils.nonNegative(rows, "The fetch size");
  }

  public int getFetchSize() throws SQLException { checkOpen(); return fetchSize; }
  public int getType() throws SQLException { checkOpen(); return TYPE_FORWARD_ONLY; }
  public int getConcurrency() throws SQLException { checkOpen(); return CONCUR_READ_ONLY; }
  public int getHoldability() throws SQLException { checkOpen(); return CLOSE_CURSORS_AT_COMMIT; }
  public Statement getStatement() throws SQLException { checkOpen(); return statement; }
  public SQLWarning getWarnings() throws SQLException { checkOpen(); return warnings; }
  public void clearWarnings() throws SQLException { checkOpen(); warnings = null; }

  public String getCursorName()
    throws SQLException
  {
    throw ConnectionUtils.unsupported("Named cursors are not supported.");
  }

  public ResultSetMetaData getMetaData()
    throws SQLException
  {
    checkOpen();
    return new QbResultSetMetaData(columns);
  }

  public int findColumn(String label)
    throws SQLException
  {
    checkOpen();
    if (label != null)
    {
      for (int i = 0; i < columns.length; i++) {
        if (label.equalsIgnoreCase(QbResultSetMetaData.labelOf(columns[i]))) {
          return i + 1;
        }
      }
      for (int i = 0; i < columns.length; i++) {
        if (label.equalsIgnoreCase(columns[i].getColumnName())) {
          return i + 1;
        }
      }
    }
    throw new SQLException("Column not found: " + label + ".", "42S22");
  }

  // ---- values --------------------------------------------------------------------------------

  /** Returns the raw value of a column of the current row. */
  private Object value(int index)
    throws SQLException
  {
    checkOpen();
    if (index < 1 || index > columns.length) {
      throw new SQLException("Invalid column index: " + index + ".");
    }
    if (row == 0 || afterLast) {
      throw new SQLException("The result set is not on a row.");
    }
    Object value;
    try {
      value = cursor.getValue(index - 1);
    } catch (Exception e) {
      throw ConnectionUtils.toSqlException(e);
    }
    wasNull = value == null;
    return value;
  }

  private SQLException cannotConvert(Object value, String type, Exception cause)
  {
    return new SQLException("Cannot convert the value '" + value + "' to " + type + ".", "22018", cause);
  }

  public Object getObject(int index)
    throws SQLException
  {
    Object value = value(index);
    if (value instanceof java.util.Date && !(value instanceof Timestamp) && !(value instanceof Date) && !(value instanceof Time)) {
      return new Timestamp(((java.util.Date)value).getTime());
    }
    return value;
  }

  public String getString(int index)
    throws SQLException
  {
    Object value = value(index);
    if (value == null) {
      return null;
    }
    if (value instanceof byte[]) {
      return new String((byte[])value, StandardCharsets.UTF_8);
    }
    if (value instanceof java.util.Date && !(value instanceof Timestamp) && !(value instanceof Date) && !(value instanceof Time)) {
      return new Timestamp(((java.util.Date)value).getTime()).toString();
    }
    return value.toString();
  }

  public boolean getBoolean(int index)
    throws SQLException
  {
    Object value = value(index);
    if (value == null) {
      return false;
    }
    if (value instanceof Boolean) {
      return (Boolean)value;
    }
    if (value instanceof Number) {
      return ((Number)value).doubleValue() != 0;
    }
    String text = value.toString().trim();
    if (text.equalsIgnoreCase("true") || text.equals("1") || text.equalsIgnoreCase("yes")) {
      return true;
    }
    if (text.equalsIgnoreCase("false") || text.equals("0") || text.equalsIgnoreCase("no") || text.length() == 0) {
      return false;
    }
    throw cannotConvert(value, "BOOLEAN", null);
  }

  private BigDecimal decimal(int index, String type)
    throws SQLException
  {
    Object value = value(index);
    if (value == null) {
      return null;
    }
    if (value instanceof BigDecimal) {
      return (BigDecimal)value;
    }
    if (value instanceof Boolean) {
      return (Boolean)value ? BigDecimal.ONE : BigDecimal.ZERO;
    }
    if (value instanceof Double || value instanceof Float) {
      return BigDecimal.valueOf(((Number)value).doubleValue());
    }
    if (value instanceof Number) {
      return BigDecimal.valueOf(((Number)value).longValue());
    }
    try {
      return new BigDecimal(value.toString().trim());
    } catch (NumberFormatException e) {
      throw cannotConvert(value, type, e);
    }
  }

  public byte getByte(int index) throws SQLException { BigDecimal d = decimal(index, "TINYINT"); return d == null ? 0 : d.byteValue(); }
  public short getShort(int index) throws SQLException { BigDecimal d = decimal(index, "SMALLINT"); return d == null ? 0 : d.shortValue(); }
  public int getInt(int index) throws SQLException { BigDecimal d = decimal(index, "INTEGER"); return d == null ? 0 : d.intValue(); }
  public long getLong(int index) throws SQLException { BigDecimal d = decimal(index, "BIGINT"); return d == null ? 0 : d.longValue(); }
  public float getFloat(int index) throws SQLException { BigDecimal d = decimal(index, "REAL"); return d == null ? 0 : d.floatValue(); }
  public double getDouble(int index) throws SQLException { BigDecimal d = decimal(index, "DOUBLE"); return d == null ? 0 : d.doubleValue(); }
  public BigDecimal getBigDecimal(int index) throws SQLException { return decimal(index, "DECIMAL"); }

  @Deprecated
  public BigDecimal getBigDecimal(int index, int scale)
    throws SQLException
  {
    BigDecimal d = decimal(index, "DECIMAL");
    return d == null ? null : d.setScale(scale, RoundingMode.HALF_UP);
  }

  public byte[] getBytes(int index)
    throws SQLException
  {
    Object value = value(index);
    if (value == null) {
      return null;
    }
    if (value instanceof byte[]) {
      return (byte[])value;
    }
    return value.toString().getBytes(StandardCharsets.UTF_8);
  }

  private Timestamp timestamp(int index, String type)
    throws SQLException
  {
    Object value = value(index);
    if (value == null) {
      return null;
    }
    if (value instanceof Timestamp) {
      return (Timestamp)value;
    }
    if (value instanceof java.util.Date) {
      return new Timestamp(((java.util.Date)value).getTime());
    }
    if (value instanceof LocalDateTime) {
      return Timestamp.valueOf((LocalDateTime)value);
    }
    if (value instanceof LocalDate) {
      return Timestamp.valueOf(((LocalDate)value).atStartOfDay());
    }
    String text = value.toString().trim().replace('T', ' ');
    try
    {
      if (text.length() == 10) {
        return new Timestamp(Date.valueOf(text).getTime());
      }
      if (text.length() == 8 && text.charAt(2) == ':') {
        return new Timestamp(Time.valueOf(text).getTime());
      }
      return Timestamp.valueOf(text);
    }
    catch (IllegalArgumentException e)
    {
      throw cannotConvert(value, type, e);
    }
  }

  public Timestamp getTimestamp(int index) throws SQLException { return timestamp(index, "TIMESTAMP"); }

  public Date getDate(int index)
    throws SQLException
  {
    Timestamp t = timestamp(index, "DATE");
    return t == null ? null : Date.valueOf(t.toLocalDateTime().toLocalDate());
  }

  public Time getTime(int index)
    throws SQLException
  {
    Timestamp t = timestamp(index, "TIME");
    return t == null ? null : Time.valueOf(t.toLocalDateTime().toLocalTime());
  }

  private static Timestamp shift(Timestamp t, Calendar cal)
  {
    if (t == null || cal == null) {
      return t;
    }
    Calendar local = Calendar.getInstance();
    local.setTime(t);
    Calendar target = (Calendar)cal.clone();
    target.clear();
    target.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
      local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
    Timestamp shifted = new Timestamp(target.getTimeInMillis());
    shifted.setNanos(t.getNanos());
    return shifted;
  }

  public Timestamp getTimestamp(int index, Calendar cal) throws SQLException { return shift(getTimestamp(index), cal); }

  public Date getDate(int index, Calendar cal)
    throws SQLException
  {
    Timestamp t = shift(timestamp(index, "DATE"), cal);
    return t == null ? null : new Date(t.getTime());
  }

  public Time getTime(int index, Calendar cal)
    throws SQLException
  {
    Timestamp t = shift(timestamp(index, "TIME"), cal);
    return t == null ? null : new Time(t.getTime());
  }

  public InputStream getAsciiStream(int index)
    throws SQLException
  {
    String s = getString(index);
    return s == null ? null : new ByteArrayInputStream(s.getBytes(StandardCharsets.US_ASCII));
  }

  @Deprecated
  public InputStream getUnicodeStream(int index)
    throws SQLException
  {
    String s = getString(index);
    return s == null ? null : new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_16BE));
  }

  public InputStream getBinaryStream(int index)
    throws SQLException
  {
    byte[] b = getBytes(index);
    return b == null ? null : new ByteArrayInputStream(b);
  }

  public Reader getCharacterStream(int index)
    throws SQLException
  {
    String s = getString(index);
    return s == null ? null : new StringReader(s);
  }

  public Reader getNCharacterStream(int index) throws SQLException { return getCharacterStream(index); }
  public String getNString(int index) throws SQLException { return getString(index); }

  /** The value as a Blob; with a maximum field size set on the statement, the Blob gives at most that many bytes. */
  public Blob getBlob(int index)
    throws SQLException
  {
    byte[] b = getBytes(index);
    if (b == null) {
      return null;
    }
    Blob blob = new ByteArrayBlob(b);
    int limit = statement == null ? 0 : statement.fieldLimit();
    return limit > 0 ? new BoundedBlob(blob, limit) : blob;
  }

  public Clob getClob(int index) throws SQLException { throw ConnectionUtils.unsupported("getClob() is not supported; use getString()."); }
  public NClob getNClob(int index) throws SQLException { throw ConnectionUtils.unsupported("getNClob() is not supported; use getString()."); }
  public Ref getRef(int index) throws SQLException { throw ConnectionUtils.unsupported("getRef() is not supported."); }
  public Array getArray(int index) throws SQLException { throw ConnectionUtils.unsupported("getArray() is not supported."); }
  public RowId getRowId(int index) throws SQLException { throw ConnectionUtils.unsupported("getRowId() is not supported."); }
  public SQLXML getSQLXML(int index) throws SQLException { throw ConnectionUtils.unsupported("getSQLXML() is not supported."); }

  public URL getURL(int index)
    throws SQLException
  {
    String s = getString(index);
    try {
      return s == null ? null : new URL(s);
    } catch (MalformedURLException e) {
      throw cannotConvert(s, "URL", e);
    }
  }

  public Object getObject(int index, Map<String, Class<?>> map) throws SQLException { return getObject(index); }

  public <T> T getObject(int index, Class<T> type)
    throws SQLException
  {
    if (type == null) {
      throw new SQLException("The type is null.");
    }
    Object result;
    if (type == String.class) result = getString(index);
    else if (type == Integer.class) result = getInt(index);
    else if (type == Long.class) result = getLong(index);
    else if (type == Short.class) result = getShort(index);
    else if (type == Byte.class) result = getByte(index);
    else if (type == Boolean.class) result = getBoolean(index);
    else if (type == Double.class) result = getDouble(index);
    else if (type == Float.class) result = getFloat(index);
    else if (type == BigDecimal.class) result = getBigDecimal(index);
    else if (type == byte[].class) result = getBytes(index);
    else if (type == Timestamp.class) result = getTimestamp(index);
    else if (type == Date.class) result = getDate(index);
    else if (type == Time.class) result = getTime(index);
    else if (type == LocalDateTime.class) { Timestamp t = getTimestamp(index); result = t == null ? null : t.toLocalDateTime(); }
    else if (type == LocalDate.class) { Date d = getDate(index); result = d == null ? null : d.toLocalDate(); }
    else if (type == LocalTime.class) { Time t = getTime(index); result = t == null ? null : t.toLocalTime(); }
    else if (type == Blob.class) result = getBlob(index);
    else
    {
      Object value = getObject(index);
      if (value == null || type.isInstance(value)) {
        return type.cast(value);
      }
      throw cannotConvert(value, type.getName(), null);
    }
    return wasNull ? null : type.cast(result);
  }

  // ---- by label ------------------------------------------------------------------------------

  public String getString(String label) throws SQLException { return getString(findColumn(label)); }
  public boolean getBoolean(String label) throws SQLException { return getBoolean(findColumn(label)); }
  public byte getByte(String label) throws SQLException { return getByte(findColumn(label)); }
  public short getShort(String label) throws SQLException { return getShort(findColumn(label)); }
  public int getInt(String label) throws SQLException { return getInt(findColumn(label)); }
  public long getLong(String label) throws SQLException { return getLong(findColumn(label)); }
  public float getFloat(String label) throws SQLException { return getFloat(findColumn(label)); }
  public double getDouble(String label) throws SQLException { return getDouble(findColumn(label)); }
  @Deprecated
  public BigDecimal getBigDecimal(String label, int scale) throws SQLException { return getBigDecimal(findColumn(label), scale); }
  public BigDecimal getBigDecimal(String label) throws SQLException { return getBigDecimal(findColumn(label)); }
  public byte[] getBytes(String label) throws SQLException { return getBytes(findColumn(label)); }
  public Date getDate(String label) throws SQLException { return getDate(findColumn(label)); }
  public Time getTime(String label) throws SQLException { return getTime(findColumn(label)); }
  public Timestamp getTimestamp(String label) throws SQLException { return getTimestamp(findColumn(label)); }
  public Date getDate(String label, Calendar cal) throws SQLException { return getDate(findColumn(label), cal); }
  public Time getTime(String label, Calendar cal) throws SQLException { return getTime(findColumn(label), cal); }
  public Timestamp getTimestamp(String label, Calendar cal) throws SQLException { return getTimestamp(findColumn(label), cal); }
  public InputStream getAsciiStream(String label) throws SQLException { return getAsciiStream(findColumn(label)); }
  @Deprecated
  public InputStream getUnicodeStream(String label) throws SQLException { return getUnicodeStream(findColumn(label)); }
  public InputStream getBinaryStream(String label) throws SQLException { return getBinaryStream(findColumn(label)); }
  public Reader getCharacterStream(String label) throws SQLException { return getCharacterStream(findColumn(label)); }
  public Reader getNCharacterStream(String label) throws SQLException { return getNCharacterStream(findColumn(label)); }
  public String getNString(String label) throws SQLException { return getNString(findColumn(label)); }
  public Object getObject(String label) throws SQLException { return getObject(findColumn(label)); }
  public Object getObject(String label, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(label), map); }
  public <T> T getObject(String label, Class<T> type) throws SQLException { return getObject(findColumn(label), type); }
  public Blob getBlob(String label) throws SQLException { return getBlob(findColumn(label)); }
  public Clob getClob(String label) throws SQLException { return getClob(findColumn(label)); }
  public NClob getNClob(String label) throws SQLException { return getNClob(findColumn(label)); }
  public Ref getRef(String label) throws SQLException { return getRef(findColumn(label)); }
  public Array getArray(String label) throws SQLException { return getArray(findColumn(label)); }
  public RowId getRowId(String label) throws SQLException { return getRowId(findColumn(label)); }
  public SQLXML getSQLXML(String label) throws SQLException { return getSQLXML(findColumn(label)); }
  public URL getURL(String label) throws SQLException { return getURL(findColumn(label)); }

  // ---- updates: the result set is read-only --------------------------------------------------

  public boolean rowUpdated() throws SQLException { checkOpen(); return false; }
  public boolean rowInserted() throws SQLException { checkOpen(); return false; }
  public boolean rowDeleted() throws SQLException { checkOpen(); return false; }
  public void insertRow() throws SQLException { throw readOnly(); }
  public void updateRow() throws SQLException { throw readOnly(); }
  public void deleteRow() throws SQLException { throw readOnly(); }
  public void refreshRow() throws SQLException { throw readOnly(); }
  public void cancelRowUpdates() throws SQLException { throw readOnly(); }
  public void moveToInsertRow() throws SQLException { throw readOnly(); }
  public void moveToCurrentRow() throws SQLException { throw readOnly(); }
  public void updateArray(String a0, Array a1) throws SQLException { throw readOnly(); }
  public void updateArray(int a0, Array a1) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(String a0, InputStream a1) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(String a0, InputStream a1, int a2) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(String a0, InputStream a1, long a2) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(int a0, InputStream a1) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(int a0, InputStream a1, int a2) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(int a0, InputStream a1, long a2) throws SQLException { throw readOnly(); }
  public void updateBigDecimal(String a0, BigDecimal a1) throws SQLException { throw readOnly(); }
  public void updateBigDecimal(int a0, BigDecimal a1) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(String a0, InputStream a1) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(String a0, InputStream a1, int a2) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(String a0, InputStream a1, long a2) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(int a0, InputStream a1) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(int a0, InputStream a1, int a2) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(int a0, InputStream a1, long a2) throws SQLException { throw readOnly(); }
  public void updateBlob(String a0, Blob a1) throws SQLException { throw readOnly(); }
  public void updateBlob(String a0, InputStream a1) throws SQLException { throw readOnly(); }
  public void updateBlob(String a0, InputStream a1, long a2) throws SQLException { throw readOnly(); }
  public void updateBlob(int a0, Blob a1) throws SQLException { throw readOnly(); }
  public void updateBlob(int a0, InputStream a1) throws SQLException { throw readOnly(); }
  public void updateBlob(int a0, InputStream a1, long a2) throws SQLException { throw readOnly(); }
  public void updateBoolean(String a0, boolean a1) throws SQLException { throw readOnly(); }
  public void updateBoolean(int a0, boolean a1) throws SQLException { throw readOnly(); }
  public void updateByte(String a0, byte a1) throws SQLException { throw readOnly(); }
  public void updateByte(int a0, byte a1) throws SQLException { throw readOnly(); }
  public void updateBytes(String a0, byte[] a1) throws SQLException { throw readOnly(); }
  public void updateBytes(int a0, byte[] a1) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(String a0, Reader a1) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(String a0, Reader a1, int a2) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(int a0, Reader a1) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(int a0, Reader a1, int a2) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
  public void updateClob(String a0, Clob a1) throws SQLException { throw readOnly(); }
  public void updateClob(String a0, Reader a1) throws SQLException { throw readOnly(); }
  public void updateClob(String a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
  public void updateClob(int a0, Clob a1) throws SQLException { throw readOnly(); }
  public void updateClob(int a0, Reader a1) throws SQLException { throw readOnly(); }
  public void updateClob(int a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
  public void updateDate(String a0, Date a1) throws SQLException { throw readOnly(); }
  public void updateDate(int a0, Date a1) throws SQLException { throw readOnly(); }
  public void updateDouble(String a0, double a1) throws SQLException { throw readOnly(); }
  public void updateDouble(int a0, double a1) throws SQLException { throw readOnly(); }
  public void updateFloat(String a0, float a1) throws SQLException { throw readOnly(); }
  public void updateFloat(int a0, float a1) throws SQLException { throw readOnly(); }
  public void updateInt(String a0, int a1) throws SQLException { throw readOnly(); }
  public void updateInt(int a0, int a1) throws SQLException { throw readOnly(); }
  public void updateLong(String a0, long a1) throws SQLException { throw readOnly(); }
  public void updateLong(int a0, long a1) throws SQLException { throw readOnly(); }
  public void updateNCharacterStream(String a0, Reader a1) throws SQLException { throw readOnly(); }
  public void updateNCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
  public void updateNCharacterStream(int a0, Reader a1) throws SQLException { throw readOnly(); }
  public void updateNCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
  public void updateNClob(String a0, NClob a1) throws SQLException { throw readOnly(); }
  public void updateNClob(String a0, Reader a1) throws SQLException { throw readOnly(); }
  public void updateNClob(String a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
  public void updateNClob(int a0, NClob a1) throws SQLException { throw readOnly(); }
  public void updateNClob(int a0, Reader a1) throws SQLException { throw readOnly(); }
  public void updateNClob(int a0, Reader a1, long a2) throws SQLException { throw readOnly(); }
  public void updateNString(String a0, String a1) throws SQLException { throw readOnly(); }
  public void updateNString(int a0, String a1) throws SQLException { throw readOnly(); }
  public void updateNull(String a0) throws SQLException { throw readOnly(); }
  public void updateNull(int a0) throws SQLException { throw readOnly(); }
  public void updateObject(String a0, Object a1) throws SQLException { throw readOnly(); }
  public void updateObject(String a0, Object a1, SQLType a2) throws SQLException { throw readOnly(); }
  public void updateObject(String a0, Object a1, SQLType a2, int a3) throws SQLException { throw readOnly(); }
  public void updateObject(String a0, Object a1, int a2) throws SQLException { throw readOnly(); }
  public void updateObject(int a0, Object a1) throws SQLException { throw readOnly(); }
  public void updateObject(int a0, Object a1, SQLType a2) throws SQLException { throw readOnly(); }
  public void updateObject(int a0, Object a1, SQLType a2, int a3) throws SQLException { throw readOnly(); }
  public void updateObject(int a0, Object a1, int a2) throws SQLException { throw readOnly(); }
  public void updateRef(String a0, Ref a1) throws SQLException { throw readOnly(); }
  public void updateRef(int a0, Ref a1) throws SQLException { throw readOnly(); }
  public void updateRowId(String a0, RowId a1) throws SQLException { throw readOnly(); }
  public void updateRowId(int a0, RowId a1) throws SQLException { throw readOnly(); }
  public void updateSQLXML(String a0, SQLXML a1) throws SQLException { throw readOnly(); }
  public void updateSQLXML(int a0, SQLXML a1) throws SQLException { throw readOnly(); }
  public void updateShort(String a0, short a1) throws SQLException { throw readOnly(); }
  public void updateShort(int a0, short a1) throws SQLException { throw readOnly(); }
  public void updateString(String a0, String a1) throws SQLException { throw readOnly(); }
  public void updateString(int a0, String a1) throws SQLException { throw readOnly(); }
  public void updateTime(String a0, Time a1) throws SQLException { throw readOnly(); }
  public void updateTime(int a0, Time a1) throws SQLException { throw readOnly(); }
  public void updateTimestamp(String a0, Timestamp a1) throws SQLException { throw readOnly(); }
  public void updateTimestamp(int a0, Timestamp a1) throws SQLException { throw readOnly(); }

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
