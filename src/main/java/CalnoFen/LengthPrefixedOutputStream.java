package CalnoFen;

/**
 * Builds one packet at a time: startChunk() reserves the 4-byte header, getBuffer() fills in the payload length.
 */
class LengthPrefixedOutputStream extends PacketWriter
{
  private final int maxPacketSize;

  public LengthPrefixedOutputStream(int maxPacketSize, ClientSession session)
  {
    this.maxPacketSize = maxPacketSize;
  }

  /** Starts a packet with a sequence number. */
  public void startChunk(byte sequence)
  {
    reset();
    writeInt(0);
    data[3] = sequence;
  }

  /** The packet bytes (up to getPosition()), header included. */
  public byte[] getBuffer()
  {
    int length = count - 4;
    if (length > maxPacketSize || length > 0xFFFFFF) {
      throw new IllegalStateException("The row is larger than the maximum packet size " + maxPacketSize + ".");
    }
    data[0] = (byte)length;
    data[1] = (byte)(length >>> 8);
    data[2] = (byte)(length >>> 16);
    return data;
  }

  public int getPosition()
  {
    return count;
  }
}
