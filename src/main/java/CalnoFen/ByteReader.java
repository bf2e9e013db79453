/*
 * Abstract byte source that builds little-endian integers, floats, doubles and strings on top of a
 * subclass's read. Small fixed-size reads go through one shared 128-byte buffer, so an array
 * returned by readBuffer is overwritten by the next small read.
 */
package CalnoFen;

import java.io.IOException;
import java.nio.charset.Charset;

public abstract class ByteReader
{
  private final int bufferSize = 128;
  private byte[] buffer = new byte[128];
  
  protected ByteReader() {}
  
  public abstract int readUnsignedByte()
    throws IOException;
  
  public abstract boolean hasMore()
    throws IOException;
  
  public int readFully(byte[] data, int readLen)
    throws IOException
  {
    // Calls read at offset 0 and returns its count unchanged.
    return read(data, 0, readLen);
  }
  
  public abstract int read(byte[] data, int offset, int length)
    throws IOException;
  
  public int readByte()
    throws IOException
  {
    byte[] b = readBuffer(1);
    int res = b[0] & 0xFF;
    return res;
  }
  
  public int readShortLE()
    throws IOException
  {
    byte[] b = readBuffer(2);
    // Each byte is sign-extended to int, so the masks strip those bits; bytes 0x34,0x12 give
    // 0x1234.
    return (b[1] << 8 & 0xFF00 | b[0] & 0xFF) & 0xFFFFFFFF;
  }
  
  public int readMediumLE()
    throws IOException
  {
    byte[] b = readBuffer(3);
    return (b[2] << 16 & 0xFF0000 | b[1] << 8 & 0xFF00 | b[0] & 0xFF) & 0xFFFFFFFF;
  }
  
  public int readIntLE()
    throws IOException
  {
    byte[] b = readBuffer(4);
    return b[3] << 24 & 0xFF000000 | b[2] << 16 & 0xFF0000 | b[1] << 8 & 0xFF00 | b[0] & 0xFF;
  }
  
  public long readLongLE()
    throws IOException
  {
    byte[] b = readBuffer(8);
    // The low four bytes are combined as an int and masked with 0xFFFFFFFFL so that a set top bit
    // does not sign-extend into the high half.
    return (long)b[7] << 56 & 0xFF00000000000000L | (long)b[6] << 48 & 0xFF000000000000L | (long)b[5] << 40 & 0xFF0000000000L | (long)b[4] << 32 & 0xFF00000000L | (b[3] << 24 & 0xFF000000 | b[2] << 16 & 0xFF0000 | b[1] << 8 & 0xFF00 | b[0] & 0xFF) & 0xFFFFFFFFL;
  }
  
  public byte[] readBytes(int bytesToRead)
    throws IOException
  {
    byte[] bytes = new byte[bytesToRead];
    readFully(bytes, bytesToRead);
    return bytes;
  }
  
  public String readString(int byteCount, Charset cs)
    throws IOException
  {
    byte[] stringBytes = readBuffer(byteCount);
    // The String constructor copies the bytes, so later reuse of the shared buffer does not change
    // the result.
    return decodeString(stringBytes, 0, byteCount, cs);
  }
  
  public static float toFloat(byte[] buffer)
    throws IOException
  {
    return toFloatAt(buffer, 0);
  }
  
  public static float toFloatAt(byte[] buffer, int offset)
    throws IOException
  {
    // Assembles the four bytes at offset, little-endian, into IEEE 754 float bits.
    int l = buffer[(3 + offset)] << 24 & 0xFF000000 | buffer[(2 + offset)] << 16 & 0xFF0000 | buffer[(1 + offset)] << 8 & 0xFF00 | buffer[(0 + offset)] & 0xFF;
    return Float.intBitsToFloat(l);
  }
  
  public static double toDouble(byte[] buffer)
    throws IOException
  {
    return toDoubleAt(buffer, 0);
  }
  
  public static double toDoubleAt(byte[] buffer, int offset)
    throws IOException
  {
    long l = (long)buffer[(7 + offset)] << 56 & 0xFF00000000000000L | (long)buffer[(6 + offset)] << 48 & 0xFF000000000000L | (long)buffer[(5 + offset)] << 40 & 0xFF0000000000L | (long)buffer[(4 + offset)] << 32 & 0xFF00000000L | (buffer[(3 + offset)] << 24 & 0xFF000000 | buffer[(2 + offset)] << 16 & 0xFF0000 | buffer[(1 + offset)] << 8 & 0xFF00 | buffer[(0 + offset)] & 0xFF) & 0xFFFFFFFFL;
    return Double.longBitsToDouble(l);
  }
  
  public static int toUnsignedByte(byte[] buffer, int offset)
    throws IOException
  {
    int b = buffer[offset];
    return b & 0xFF;
  }
  
  public static int toUnsignedMedium(byte[] buffer, int offset)
    throws IOException
  {
    int m = buffer[(2 + offset)] << 16 & 0xFF0000 | buffer[(1 + offset)] << 8 & 0xFF00 | buffer[(0 + offset)] & 0xFF;
    return m & 0xFFFFFFFF;
  }
  
  public static String decodeString(byte[] buffer, int offset, int length, Charset cs)
    throws IOException
  {
    // A null buffer yields null, and any decoding exception is rethrown as an IOException with the
    // original as its cause.
    if (buffer == null) {
      return null;
    }
    try
    {
      String b = new String(buffer, offset, length, cs);
      return b;
    }
    catch (Exception e)
    {
      throw new IOException(null, e);
    }
  }
  
  // Small reads reuse the shared buffer instead of allocating
  protected byte[] readBuffer(int readLen)
    throws IOException
  {
    // Lengths up to 128 fill the start of the shared buffer, which may still hold older bytes
    // beyond readLen; larger lengths get a fresh array of exactly readLen.
    if (readLen <= 128)
    {
      readFully(buffer, readLen);
      return buffer;
    }
    return readBytes(readLen);
  }
}
