package CalnoFen;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads a MySQL packet (header included) from a byte array; integers are little-endian.
 */
public class PacketReader extends ByteReader
{
  private final byte[] packet;
  private int pos = 0;

  public PacketReader(byte[] packet)
  {
    this.packet = packet;
  }

  public int readUnsignedByte() throws IOException
  {
    if (pos >= packet.length) {
      throw new EOFException("The packet is too short.");
    }
    return packet[pos++] & 0xFF;
  }

  public boolean hasMore()
  {
    return pos < packet.length;
  }

  public int read(byte[] data, int offset, int length) throws IOException
  {
    if (length > packet.length - pos) {
      throw new EOFException("The packet is too short.");
    }
    System.arraycopy(packet, pos, data, offset, length);
    pos += length;
    return length;
  }

  /** The payload length of the 4-byte packet header (the sequence byte follows). */
  public int readPacketLength() throws IOException
  {
    return readMediumLE();
  }

  public int readInt() throws IOException
  {
    return readIntLE();
  }
}
