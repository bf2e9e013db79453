package CalnoFen;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A growing byte buffer for MySQL packets. Integers are written little-endian, as the MySQL protocol sends them.
 */
public class PacketWriter
{
  protected byte[] data = new byte[64];
  protected int count = 0;

  public PacketWriter()
  {
  }

  /** The bytes of a string in a charset, or null when there is no string. */
  public static byte[] encode(String value, Charset charset)
  {
    return value == null ? null : value.getBytes(charset);
  }

  protected void ensure(int more)
  {
    if (count + more > data.length) {
      data = Arrays.copyOf(data, Math.max(data.length * 2, count + more));
    }
  }

  public void writeByte(int value)
  {
    ensure(1);
    data[count++] = (byte)value;
  }

  public void write(byte[] buffer, int offset, int length)
  {
    ensure(length);
    System.arraycopy(buffer, offset, data, count, length);
    count += length;
  }

  public void writeBytes(byte[] buffer)
  {
    write(buffer, 0, buffer.length);
  }

  public void writeShort(int value)
  {
    writeByte(value);
    writeByte(value >>> 8);
  }

  public void writeMedium(int value)
  {
    writeShort(value);
    writeByte(value >>> 16);
  }

  public void writeInt(int value)
  {
    writeShort(value);
    writeShort(value >>> 16);
  }

  public void writeLong(long value)
  {
    writeInt((int)value);
    writeInt((int)(value >>> 32));
  }

  /** Writes the bytes of a string, without length or terminator. */
  public void writeString(String value, Charset charset)
  {
    writeBytes(encode(value, charset));
  }

  public byte[] toByteArray()
  {
    return Arrays.copyOf(data, count);
  }

  public int size()
  {
    return count;
  }

  /** Empties the buffer. */
  public void reset()
  {
    count = 0;
  }
}
