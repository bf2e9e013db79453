package CalnoFen;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A call of a stored procedure: "{call Proc(?, ?)}", "{? = call Proc(?)}" (the JDBC escapes, run as
 * CALL Proc(...)) or any EXEC/CALL text. Parameters may be set by position or by name (sent as @name).
 * The output parameters are read from the first row of the procedure's result: a parameter registered by
 * name is the column of that name, otherwise the n-th output parameter is the n-th column.
 */
public class QbCallableStatement
  extends QbPreparedStatement
  implements CallableStatement
{
  private final boolean returnsValue;
  private final int markerCount;
  private final Map<String, Integer> namedIndexes = new LinkedHashMap<String, Integer>();
  private final Map<Integer, Integer> outTypes = new LinkedHashMap<Integer, Integer>();
  private final Map<Integer, String> outNames = new LinkedHashMap<Integer, String>();
  private QbResultSet outRow;
  private boolean outRead;

  public QbCallableStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {
    super(connection, translate(sql), resultSetType, resultSetConcurrency, resultSetHoldability, NO_GENERATED_KEYS);
    this.returnsValue = returnsValue(sql);
    this.markerCount = countMarkers(this.sql) + (returnsValue ? 1 : 0);
  }

  private static boolean returnsValue(String sql)
  {
    String text = sql == null ? "" : sql.trim();
    return text.startsWith("{") && text.substring(1).trim().startsWith("?");
  }

  /** Turns the JDBC call escape into the engine's CALL statement; other text is left as it is. */
  static String translate(String sql)
  {
    if (sql == null) {
      return null;
    }
    String text = sql.trim();
    if (!text.startsWith("{") || !text.endsWith("}")) {
      return sql;
    }
    text = text.substring(1, text.length() - 1).trim();
    if (text.startsWith("?"))
    {
      text = text.substring(1).trim();
      if (text.startsWith("=")) {
        text = text.substring(1).trim();
      }
    }
    if (text.regionMatches(true, 0, "call", 0, 4) && (text.length() == 4 || !Character.isLetterOrDigit(text.charAt(4)))) {
      return "CALL " + text.substring(4).trim();
    }
    return text;
  }

  // ---- parameters ----------------------------------------------------------------------------

  /** The engine position of a JDBC parameter index (the return value of "{? = call}" has none). */
  private int inputIndex(int index)
    throws SQLException
  {
    if (returnsValue)
    {
      if (index == 1) {
        throw new SQLException("Parameter 1 is the return value of the procedure; it cannot be set.");
      }
      return index - 1;
    }
    return index;
  }

  @Override
  protected void bind(int index, Object value, int sqlType)
    throws SQLException
  {
    super.bind(namedIndexes.containsValue(index) ? index : inputIndex(index), value, sqlType);
  }

  /** The index a named parameter is kept under (after the positional ones). */
  protected int namedIndex(String name)
    throws SQLException
  {
    if (name == null || name.length() == 0) {
      throw new SQLException("The parameter name is empty.");
    }
    String key = name.startsWith("@") ? name.substring(1) : name;
    Integer index = namedIndexes.get(key.toLowerCase());
    if (index == null)
    {
      index = markerCount + namedIndexes.size() + 1;
      namedIndexes.put(key.toLowerCase(), index);
    }
    return index;
  }

  @Override
  protected QueryParameters buildParameters(List<Object> bound)
  {
    QueryParameters parameters = new QueryParameters();
    List<String> names = new ArrayList<String>(namedIndexes.keySet());
    for (int i = 0; i < bound.size(); i++)
    {
      String name = null;
      for (String n : names) {
        if (namedIndexes.get(n) == i + 1) {
          name = "@" + n;
        }
      }
      if (i < countMarkers(sql) || namedIndexes.containsValue(i + 1)) {
        parameters.add(new QueryParameter(name, bound.get(i), typeAt(i)));
      }
    }
    return parameters;
  }

  public void registerOutParameter(int index, int sqlType)
    throws SQLException
  {
    checkOpen();
    if (index < 1) {
      throw new SQLException("Invalid parameter index: " + index + ".");
    }
    outTypes.put(index, sqlType);
  }

  public void registerOutParameter(int index, int sqlType, int scale) throws SQLException { registerOutParameter(index, sqlType); }
  public void registerOutParameter(int index, int sqlType, String typeName) throws SQLException { registerOutParameter(index, sqlType); }

  public void registerOutParameter(String name, int sqlType)
    throws SQLException
  {
    int index = namedIndex(name);
    outNames.put(index, name.startsWith("@") ? name.substring(1) : name);
    registerOutParameter(index, sqlType);
  }

  public void registerOutParameter(String name, int sqlType, int scale) throws SQLException { registerOutParameter(name, sqlType); }
  public void registerOutParameter(String name, int sqlType, String typeName) throws SQLException { registerOutParameter(name, sqlType); }

  // ---- execution and output --------------------------------------------------------------------

  @Override
  public boolean execute()
    throws SQLException
  {
    outRow = null;
    outRead = false;
    return super.execute();
  }

  /** The row the output parameters are read from: the first row of the procedure's result. */
  private QbResultSet out()
    throws SQLException
  {
    checkOpen();
    if (!outRead)
    {
      outRead = true;
      ResultSet rs = getResultSet();
      if (rs instanceof QbResultSet && rs.next()) {
        outRow = (QbResultSet)rs;
      }
    }
    if (outRow == null) {
      throw new SQLException("The procedure returned no output values.");
    }
    return outRow;
  }

  private int outColumn(int index)
    throws SQLException
  {
    if (!outTypes.containsKey(index)) {
      throw new SQLException("Parameter " + index + " was not registered as an output parameter.");
    }
    String name = outNames.get(index);
    if (name != null) {
      return out().findColumn(name);
    }
    int position = 0;
    for (Integer registered : outTypes.keySet())
    {
      if (!outNames.containsKey(registered) && registered <= index) {
        position++;
      }
    }
    return position;
  }

  private int outColumn(String name)
    throws SQLException
  {
    String key = name != null && name.startsWith("@") ? name.substring(1) : name;
    return out().findColumn(key);
  }

  public boolean wasNull()
    throws SQLException
  {
    return out().wasNull();
  }

  public String getString(int a0) throws SQLException { return out().getString(outColumn(a0)); }
  public boolean getBoolean(int a0) throws SQLException { return out().getBoolean(outColumn(a0)); }
  public byte getByte(int a0) throws SQLException { return out().getByte(outColumn(a0)); }
  public short getShort(int a0) throws SQLException { return out().getShort(outColumn(a0)); }
  public int getInt(int a0) throws SQLException { return out().getInt(outColumn(a0)); }
  public long getLong(int a0) throws SQLException { return out().getLong(outColumn(a0)); }
  public float getFloat(int a0) throws SQLException { return out().getFloat(outColumn(a0)); }
  public double getDouble(int a0) throws SQLException { return out().getDouble(outColumn(a0)); }
  public BigDecimal getBigDecimal(int a0, int a1) throws SQLException { return out().getBigDecimal(outColumn(a0), a1); }
  public byte[] getBytes(int a0) throws SQLException { return out().getBytes(outColumn(a0)); }
  public Date getDate(int a0) throws SQLException { return out().getDate(outColumn(a0)); }
  public Time getTime(int a0) throws SQLException { return out().getTime(outColumn(a0)); }
  public Timestamp getTimestamp(int a0) throws SQLException { return out().getTimestamp(outColumn(a0)); }
  public Object getObject(int a0) throws SQLException { return out().getObject(outColumn(a0)); }
  public BigDecimal getBigDecimal(int a0) throws SQLException { return out().getBigDecimal(outColumn(a0)); }
  public Object getObject(int a0, Map<String, Class<?>> a1) throws SQLException { return out().getObject(outColumn(a0), a1); }
  public Ref getRef(int a0) throws SQLException { return out().getRef(outColumn(a0)); }
  public Blob getBlob(int a0) throws SQLException { return out().getBlob(outColumn(a0)); }
  public Clob getClob(int a0) throws SQLException { return out().getClob(outColumn(a0)); }
  public Array getArray(int a0) throws SQLException { return out().getArray(outColumn(a0)); }
  public Date getDate(int a0, Calendar a1) throws SQLException { return out().getDate(outColumn(a0), a1); }
  public Time getTime(int a0, Calendar a1) throws SQLException { return out().getTime(outColumn(a0), a1); }
  public Timestamp getTimestamp(int a0, Calendar a1) throws SQLException { return out().getTimestamp(outColumn(a0), a1); }
  public URL getURL(int a0) throws SQLException { return out().getURL(outColumn(a0)); }
  public void setURL(String a0, URL a1) throws SQLException { setURL(namedIndex(a0), a1); }
  public void setNull(String a0, int a1) throws SQLException { setNull(namedIndex(a0), a1); }
  public void setBoolean(String a0, boolean a1) throws SQLException { setBoolean(namedIndex(a0), a1); }
  public void setByte(String a0, byte a1) throws SQLException { setByte(namedIndex(a0), a1); }
  public void setShort(String a0, short a1) throws SQLException { setShort(namedIndex(a0), a1); }
  public void setInt(String a0, int a1) throws SQLException { setInt(namedIndex(a0), a1); }
  public void setLong(String a0, long a1) throws SQLException { setLong(namedIndex(a0), a1); }
  public void setFloat(String a0, float a1) throws SQLException { setFloat(namedIndex(a0), a1); }
  public void setDouble(String a0, double a1) throws SQLException { setDouble(namedIndex(a0), a1); }
  public void setBigDecimal(String a0, BigDecimal a1) throws SQLException { setBigDecimal(namedIndex(a0), a1); }
  public void setString(String a0, String a1) throws SQLException { setString(namedIndex(a0), a1); }
  public void setBytes(String a0, byte[] a1) throws SQLException { setBytes(namedIndex(a0), a1); }
  public void setDate(String a0, Date a1) throws SQLException { setDate(namedIndex(a0), a1); }
  public void setTime(String a0, Time a1) throws SQLException { setTime(namedIndex(a0), a1); }
  public void setTimestamp(String a0, Timestamp a1) throws SQLException { setTimestamp(namedIndex(a0), a1); }
  public void setAsciiStream(String a0, InputStream a1, int a2) throws SQLException { setAsciiStream(namedIndex(a0), a1, a2); }
  public void setBinaryStream(String a0, InputStream a1, int a2) throws SQLException { setBinaryStream(namedIndex(a0), a1, a2); }
  public void setObject(String a0, Object a1, int a2, int a3) throws SQLException { setObject(namedIndex(a0), a1, a2, a3); }
  public void setObject(String a0, Object a1, int a2) throws SQLException { setObject(namedIndex(a0), a1, a2); }
  public void setObject(String a0, Object a1) throws SQLException { setObject(namedIndex(a0), a1); }
  public void setCharacterStream(String a0, Reader a1, int a2) throws SQLException { setCharacterStream(namedIndex(a0), a1, a2); }
  public void setDate(String a0, Date a1, Calendar a2) throws SQLException { setDate(namedIndex(a0), a1, a2); }
  public void setTime(String a0, Time a1, Calendar a2) throws SQLException { setTime(namedIndex(a0), a1, a2); }
  public void setTimestamp(String a0, Timestamp a1, Calendar a2) throws SQLException { setTimestamp(namedIndex(a0), a1, a2); }
  public void setNull(String a0, int a1, String a2) throws SQLException { setNull(namedIndex(a0), a1, a2); }
  public String getString(String a0) throws SQLException { return out().getString(outColumn(a0)); }
  public boolean getBoolean(String a0) throws SQLException { return out().getBoolean(outColumn(a0)); }
  public byte getByte(String a0) throws SQLException { return out().getByte(outColumn(a0)); }
  public short getShort(String a0) throws SQLException { return out().getShort(outColumn(a0)); }
  public int getInt(String a0) throws SQLException { return out().getInt(outColumn(a0)); }
  public long getLong(String a0) throws SQLException { return out().getLong(outColumn(a0)); }
  public float getFloat(String a0) throws SQLException { return out().getFloat(outColumn(a0)); }
  public double getDouble(String a0) throws SQLException { return out().getDouble(outColumn(a0)); }
  public byte[] getBytes(String a0) throws SQLException { return out().getBytes(outColumn(a0)); }
  public Date getDate(String a0) throws SQLException { return out().getDate(outColumn(a0)); }
  public Time getTime(String a0) throws SQLException { return out().getTime(outColumn(a0)); }
  public Timestamp getTimestamp(String a0) throws SQLException { return out().getTimestamp(outColumn(a0)); }
  public Object getObject(String a0) throws SQLException { return out().getObject(outColumn(a0)); }
  public BigDecimal getBigDecimal(String a0) throws SQLException { return out().getBigDecimal(outColumn(a0)); }
  public Object getObject(String a0, Map<String, Class<?>> a1) throws SQLException { return out().getObject(outColumn(a0), a1); }
  public Ref getRef(String a0) throws SQLException { return out().getRef(outColumn(a0)); }
  public Blob getBlob(String a0) throws SQLException { return out().getBlob(outColumn(a0)); }
  public Clob getClob(String a0) throws SQLException { return out().getClob(outColumn(a0)); }
  public Array getArray(String a0) throws SQLException { return out().getArray(outColumn(a0)); }
  public Date getDate(String a0, Calendar a1) throws SQLException { return out().getDate(outColumn(a0), a1); }
  public Time getTime(String a0, Calendar a1) throws SQLException { return out().getTime(outColumn(a0), a1); }
  public Timestamp getTimestamp(String a0, Calendar a1) throws SQLException { return out().getTimestamp(outColumn(a0), a1); }
  public URL getURL(String a0) throws SQLException { return out().getURL(outColumn(a0)); }
  public RowId getRowId(int a0) throws SQLException { return out().getRowId(outColumn(a0)); }
  public RowId getRowId(String a0) throws SQLException { return out().getRowId(outColumn(a0)); }
  public void setRowId(String a0, RowId a1) throws SQLException { setRowId(namedIndex(a0), a1); }
  public void setNString(String a0, String a1) throws SQLException { setNString(namedIndex(a0), a1); }
  public void setNCharacterStream(String a0, Reader a1, long a2) throws SQLException { setNCharacterStream(namedIndex(a0), a1, a2); }
  public void setNClob(String a0, NClob a1) throws SQLException { setNClob(namedIndex(a0), a1); }
  public void setClob(String a0, Reader a1, long a2) throws SQLException { setClob(namedIndex(a0), a1, a2); }
  public void setBlob(String a0, InputStream a1, long a2) throws SQLException { setBlob(namedIndex(a0), a1, a2); }
  public void setNClob(String a0, Reader a1, long a2) throws SQLException { setNClob(namedIndex(a0), a1, a2); }
  public NClob getNClob(int a0) throws SQLException { return out().getNClob(outColumn(a0)); }
  public NClob getNClob(String a0) throws SQLException { return out().getNClob(outColumn(a0)); }
  public void setSQLXML(String a0, SQLXML a1) throws SQLException { setSQLXML(namedIndex(a0), a1); }
  public SQLXML getSQLXML(int a0) throws SQLException { return out().getSQLXML(outColumn(a0)); }
  public SQLXML getSQLXML(String a0) throws SQLException { return out().getSQLXML(outColumn(a0)); }
  public String getNString(int a0) throws SQLException { return out().getNString(outColumn(a0)); }
  public String getNString(String a0) throws SQLException { return out().getNString(outColumn(a0)); }
  public Reader getNCharacterStream(int a0) throws SQLException { return out().getNCharacterStream(outColumn(a0)); }
  public Reader getNCharacterStream(String a0) throws SQLException { return out().getNCharacterStream(outColumn(a0)); }
  public Reader getCharacterStream(int a0) throws SQLException { return out().getCharacterStream(outColumn(a0)); }
  public Reader getCharacterStream(String a0) throws SQLException { return out().getCharacterStream(outColumn(a0)); }
  public void setBlob(String a0, Blob a1) throws SQLException { setBlob(namedIndex(a0), a1); }
  public void setClob(String a0, Clob a1) throws SQLException { setClob(namedIndex(a0), a1); }
  public void setAsciiStream(String a0, InputStream a1, long a2) throws SQLException { setAsciiStream(namedIndex(a0), a1, a2); }
  public void setBinaryStream(String a0, InputStream a1, long a2) throws SQLException { setBinaryStream(namedIndex(a0), a1, a2); }
  public void setCharacterStream(String a0, Reader a1, long a2) throws SQLException { setCharacterStream(namedIndex(a0), a1, a2); }
  public void setAsciiStream(String a0, InputStream a1) throws SQLException { setAsciiStream(namedIndex(a0), a1); }
  public void setBinaryStream(String a0, InputStream a1) throws SQLException { setBinaryStream(namedIndex(a0), a1); }
  public void setCharacterStream(String a0, Reader a1) throws SQLException { setCharacterStream(namedIndex(a0), a1); }
  public void setNCharacterStream(String a0, Reader a1) throws SQLException { setNCharacterStream(namedIndex(a0), a1); }
  public void setClob(String a0, Reader a1) throws SQLException { setClob(namedIndex(a0), a1); }
  public void setBlob(String a0, InputStream a1) throws SQLException { setBlob(namedIndex(a0), a1); }
  public void setNClob(String a0, Reader a1) throws SQLException { setNClob(namedIndex(a0), a1); }
  public <T> T getObject(int a0, Class<T> a1) throws SQLException { return out().getObject(outColumn(a0), a1); }
  public <T> T getObject(String a0, Class<T> a1) throws SQLException { return out().getObject(outColumn(a0), a1); }
}
