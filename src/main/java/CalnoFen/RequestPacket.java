package CalnoFen;

import java.nio.charset.Charset;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;

/**
 * A command packet of a MySQL client (4-byte header, then the command byte and its arguments): the text of
 * COM_QUERY/COM_INIT_DB, or the statement id, parameter id and data of COM_STMT_SEND_LONG_DATA.
 */
final class RequestPacket
{
  private static final String[] COMMANDS = {
    "COM_SLEEP", "COM_QUIT", "COM_INIT_DB", "COM_QUERY", "COM_FIELD_LIST", "COM_CREATE_DB", "COM_DROP_DB", "COM_REFRESH",
    "COM_SHUTDOWN", "COM_STATISTICS", "COM_PROCESS_INFO", "COM_CONNECT", "COM_PROCESS_KILL", "COM_DEBUG", "COM_PING",
    "COM_TIME", "COM_DELAYED_INSERT", "COM_CHANGE_USER", "COM_BINLOG_DUMP", "COM_TABLE_DUMP", "COM_CONNECT_OUT",
    "COM_REGISTER_SLAVE", "COM_STMT_PREPARE", "COM_STMT_EXECUTE", "COM_STMT_SEND_LONG_DATA", "COM_STMT_CLOSE",
    "COM_STMT_RESET", "COM_SET_OPTION", "COM_STMT_FETCH" };

  private final byte[] packet;
  private final Charset charset;

  public RequestPacket(byte[] packet, Charset charset)
  {
    this.packet = packet;
    this.charset = charset;
  }

  /** The name of a command for the log. */
  public static String describeCommand(int command)
  {
    return command >= 0 && command < COMMANDS.length ? COMMANDS[command] : "COM_" + command;
  }

  public int getCommand()
  {
    return packet.length > 4 ? packet[4] & 0xFF : 1;
  }

  /** The text after the command byte (the SQL of COM_QUERY). */
  public String getQuery()
  {
    return new String(packet, 5, Math.max(packet.length - 5, 0), charset);
  }

  /** The statement id of a COM_STMT_* command (4 bytes, little-endian). */
  public long getId()
  {
    return readInt(5, 4);
  }

  /** The parameter id of COM_STMT_SEND_LONG_DATA (2 bytes after the statement id). */
  public int getParameterId()
  {
    return (int)readInt(9, 2);
  }

  /** The data of COM_STMT_SEND_LONG_DATA (after the statement and parameter ids). */
  public byte[] getData()
  {
    return packet.length > 11 ? Arrays.copyOfRange(packet, 11, packet.length) : new byte[0];
  }

  /**
   * The parameter values of COM_STMT_EXECUTE (statement id, flags, iteration count, null bitmap, new-params-bound flag,
   * the types, then the values in the binary protocol); a parameter sent with COM_STMT_SEND_LONG_DATA has the data sent.
   */
  public QueryParameters getParameters(PreparedStatementInfo statement)
  {
    int count = statement.getParameterCount();
    QueryParameters parameters = new QueryParameters();
    int nulls = 14;
    int[] at = { nulls + (count + 7) / 8 };
    if (count > 0 && packet[at[0]++] == 1) {
      for (int i = 0; i < count; i++, at[0] += 2) {
        statement.types[i] = (int)readInt(at[0], 2);
      }
    }
    for (int i = 0; i < count; i++) {
      int type = statement.types[i] & 0xFF;
      Object value = null;
      if (statement.values[i] != null) {
        value = type >= 249 && type <= 252 ? statement.values[i] : new String((byte[])statement.values[i], charset);
      } else if ((packet[nulls + i / 8] >> (i % 8) & 1) == 0 && type != 6) {
        value = readValue(type, (statement.types[i] & 0x8000) != 0, at);
      }
      parameters.add(new QueryParameter(null, value, sqlType(type, value)));
    }
    return parameters;
  }

  private Object readValue(int type, boolean unsigned, int[] at)
  {
    switch (type) {
      case Item.TYPE_TINY: return readNumber(at, 1, unsigned);
      case Item.TYPE_SHORT: case 13: return readNumber(at, 2, unsigned);
      case Item.TYPE_LONG: case 9: return readNumber(at, 4, unsigned);
      case Item.TYPE_LONGLONG: return readNumber(at, 8, unsigned);
      case Item.TYPE_FLOAT: return Float.intBitsToFloat((int)readNumber(at, 4, true));
      case Item.TYPE_DOUBLE: return Double.longBitsToDouble(readNumber(at, 8, true));
      case Item.TYPE_DATE: case Item.TYPE_DATETIME: case Item.TYPE_TIMESTAMP: case Item.TYPE_TIME: {
        int length = packet[at[0]++] & 0xFF;
        int p = at[0];
        at[0] += length;
        if (type == Item.TYPE_TIME) {
          return length == 0 ? "00:00:00" : String.format("%s%02d:%02d:%02d", packet[p] != 0 ? "-" : "", readInt(p + 1, 4) * 24 + packet[p + 5], packet[p + 6], packet[p + 7]);
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        if (length >= 4) c.set((int)readInt(p, 2), packet[p + 2] - 1, packet[p + 3]);
        if (length >= 7) { c.set(Calendar.HOUR_OF_DAY, packet[p + 4]); c.set(Calendar.MINUTE, packet[p + 5]); c.set(Calendar.SECOND, packet[p + 6]); }
        if (length >= 11) c.set(Calendar.MILLISECOND, (int)readInt(p + 7, 4) / 1000);
        return type == Item.TYPE_DATE ? new java.sql.Date(c.getTimeInMillis()) : new java.sql.Timestamp(c.getTimeInMillis());
      }
      default: {
        long length = readNumber(at, 1, true);
        if (length >= 0xFB) length = readNumber(at, length == 0xFC ? 2 : length == 0xFD ? 3 : 8, true);
        byte[] bytes = Arrays.copyOfRange(packet, at[0], at[0] + (int)length);
        at[0] += (int)length;
        return type >= 249 && type <= 252 ? bytes : new String(bytes, charset);
      }
    }
  }

  private long readNumber(int[] at, int length, boolean unsigned)
  {
    long value = readInt(at[0], length);
    at[0] += length;
    return unsigned || length == 8 ? value : value << (64 - 8 * length) >> (64 - 8 * length);
  }

  /** The java.sql.Types type of a parameter of a MySQL type. */
  private static int sqlType(int type, Object value)
  {
    switch (type) {
      case Item.TYPE_TINY: return Types.TINYINT;
      case Item.TYPE_SHORT: case 13: return Types.SMALLINT;
      case Item.TYPE_LONG: case 9: return Types.INTEGER;
      case Item.TYPE_LONGLONG: return Types.BIGINT;
      case Item.TYPE_FLOAT: return Types.REAL;
      case Item.TYPE_DOUBLE: return Types.DOUBLE;
      case Item.TYPE_DATE: return Types.DATE;
      case Item.TYPE_DATETIME: case Item.TYPE_TIMESTAMP: return Types.TIMESTAMP;
      default: return value instanceof byte[] ? Types.VARBINARY : Types.VARCHAR;
    }
  }

  private long readInt(int offset, int length)
  {
    long value = 0;
    for (int i = 0; i < length && offset + i < packet.length; i++) {
      value |= (long)(packet[offset + i] & 0xFF) << (8 * i);
    }
    return value;
  }
}
