package CalnoFen;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * Encodes strings in a charset through a fixed buffer and hands the bytes to a sink, so that long values are
 * not copied whole.
 */
class StringEncoder
{
  private final CharsetEncoder encoder;
  private final ByteBuffer buffer;
  private final ByteSink sink;

  public StringEncoder(int bufferSize, Charset charset, ByteSink sink)
  {
    this.encoder = charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
    this.buffer = ByteBuffer.allocate(Math.max(bufferSize, 16));
    this.sink = sink;
  }

  public void encode(String value) throws Exception
  {
    CharBuffer chars = CharBuffer.wrap(value);
    encoder.reset();
    while (true) {
      boolean overflow = encoder.encode(chars, buffer, true).isOverflow();
      if (!overflow) {
        break;
      }
      drain();
    }
    while (encoder.flush(buffer).isOverflow()) {
      drain();
    }
  }

  /** Hands the bytes still in the buffer to the sink. */
  public void flush() throws Exception
  {
    drain();
  }

  /** Encodes a value and hands all of its bytes to the sink. */
  public void writeString(String value) throws Exception
  {
    encode(value);
    flush();
  }

  private void drain() throws Exception
  {
    buffer.flip();
    if (buffer.hasRemaining()) {
      sink.write(buffer.array(), buffer.position(), buffer.remaining());
    }
    buffer.clear();
  }
}
