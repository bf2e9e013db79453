package CalnoFen;

/**
 * A packet buffer that is written and then read back: the bytes written are read from the start, little-endian
 * like they were written. position() is the read offset once reading has begun, else the number of bytes written.
 */
public class PacketBuffer extends PacketWriter
{
  private int readPos = 0;
  private boolean received = false;

  public PacketBuffer()
  {
  }

  /** A buffer holding a received packet, to be read from its start. */
  public PacketBuffer(byte[] packet)
  {
    writeBytes(packet);
    received = true;
  }

  /** Writes the low 32 bits of a value. */
  public void writeUInt(long value)
  {
    writeInt((int)value);
  }

  public int readByte()
  {
    if (readPos >= count) {
      throw new IndexOutOfBoundsException("No more bytes in the packet.");
    }
    return data[readPos++];
  }

  public int readInt()
  {
    return (readByte() & 0xFF) | (readByte() & 0xFF) << 8 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 24;
  }

  public byte[] readBytes(int length)
  {
    if (length > remaining()) {
      throw new IndexOutOfBoundsException("No more bytes in the packet.");
    }
    byte[] result = new byte[length];
    System.arraycopy(data, readPos, result, 0, length);
    readPos += length;
    return result;
  }

  public int remaining()
  {
    return count - readPos;
  }

  public int position()
  {
    return readPos > 0 || received ? readPos : count;
  }

  /** The read position, to come back to the bytes read from there. */
  public int mark()
  {
    return readPos;
  }

  /** Empties the buffer for the next packet. */
  @Override
  public void reset()
  {
    super.reset();
    readPos = 0;
  }
}
