package CalnoFen;

import java.nio.charset.Charset;
import java.util.Arrays;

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

  private long readInt(int offset, int length)
  {
    long value = 0;
    for (int i = 0; i < length && offset + i < packet.length; i++) {
      value |= (long)(packet[offset + i] & 0xFF) << (8 * i);
    }
    return value;
  }
}
