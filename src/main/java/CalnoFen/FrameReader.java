/*
 * Reassembles frames whose size comes from a parsed header: bytes given to write pass through the
 * Transport, which delivers its output into an internal buffer, and readFrame cuts one complete
 * frame off the front of that buffer. readFrame returns null until enough bytes have arrived and
 * keeps any surplus bytes for the next call. position is passed to the header parser as last set
 * by setPosition; readFrame never changes it.
 */
package CalnoFen;

import java.io.ByteArrayOutputStream;

final class FrameReader {
  class BufferOutput implements OutputSink {
    private ByteArrayOutputStream out;

    public BufferOutput(ByteArrayOutputStream bytearrayoutputstream) {
      super();
      out = bytearrayoutputstream;
    }

    @Override
    public void write(byte bytes[], int i, int j) {
      out.write(bytes, i, j);
    }
  }

  private final ByteArrayOutputStream buffer;
  private final Transport transport;
  private long position;
  public FrameReader(Transport transport1) {
    position = 0L;
    buffer = new ByteArrayOutputStream();
    transport = transport1;
    transport.setOutput(new BufferOutput(buffer));
  }

  public void setPosition(long l) {
    position = l;
  }

  public void write(byte bytes[], int i, int j) {
    transport.write(bytes, i, j);
  }

  public PacketHeader readFrame()
      throws Exception {
    // Fewer than 4 buffered bytes are treated as too few to parse a header.
    int i = 4;
    if (buffer.size() < i) {
      return null;
    }
    byte bytes[] = buffer.toByteArray();
    PacketHeader packetheader = PacketHeader.parse(bytes, position);
    // The header length counts the whole frame including the header, since the copy below starts
    // at offset 0.
    i = packetheader.length;
    int j = bytes.length - i;
    // The frame is not complete yet
    if (j < 0) {
      return null;
    }
    byte frame[] = new byte[i];
    System.arraycopy(bytes, 0, frame, 0, i);
    packetheader = new PacketHeader(packetheader.type, frame);
    buffer.reset();
    // Example: with 10 buffered bytes and a frame length of 6, j is 4, so bytes 6 to 9 stay as the
    // start of the next frame.
    buffer.write(bytes, i, j);
    return packetheader;
  }
}
