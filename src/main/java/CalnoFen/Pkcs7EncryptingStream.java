/*
 * Encrypts everything written to it and writes the ciphertext to a wrapped output stream. Written
 * bytes collect in an 8192-byte buffer. Each time the buffer fills, flush is called, or close is
 * called, the buffered bytes go to a BlockCipherWrapper set to CBC with PKCS7 padding and the
 * given initialization vector. Only close asks for padding, so close must be the last call and
 * ends the wrapped stream too.
 */
package CalnoFen;

import java.io.IOException;
import java.io.OutputStream;

/**
 *  This class provides a stream-based PKCS7 padding encryption mechanism.
 */
class Pkcs7EncryptingStream extends OutputStream
{
  private OutputStream stream;
  private BlockCipherWrapper encrypter;

  private byte[] cleartextBuffer;
  /**
   * The number of bytes now held in cleartextBuffer, from 0 to its length.
   */
  private int bufferOffset;

  public Pkcs7EncryptingStream(OutputStream stream, byte[] initializationVector)
  {
    this.stream = stream;

    this.encrypter = new BlockCipherWrapper();
    this.encrypter.setModeName("CBC");
    this.encrypter.setPaddingName("PKCS7");
    this.encrypter.setNonce(initializationVector);
    this.encrypter.transformString("IncludeIV=true");

    this.cleartextBuffer = new byte[8192];
    this.bufferOffset = 0;

    return;
  }

  /**
   *  Encrypts the data stored in the buffer and writes it to the underlying
   *  stream.
   *
   *  @param  addPadding   Whether we should add PKCS7 padding to the encrypted
   *                       data.
   *  @throws IOException
   */
  private void flushBlock(boolean addPadding) throws IOException
  {
    byte[] encrypted;

    if (this.bufferOffset < this.cleartextBuffer.length)
    {
      // A partly filled buffer is copied to an exact-length array so that only the bytes actually
      // written are encrypted; 100 buffered bytes give a 100-byte array.
      byte[] subset = new byte[this.bufferOffset];

      System.arraycopy(this.cleartextBuffer, 0, subset, 0, this.bufferOffset);

      encrypted = this.encrypter.encryptBytes(subset, addPadding);
    }
    else
    {
      encrypted = this.encrypter.encryptBytes(this.cleartextBuffer, addPadding);
    }

    this.stream.write(encrypted, 0, encrypted.length);

    // Resetting the offset lets the next write refill the buffer from the start.
    this.bufferOffset = 0;

    return;
  }

  /**
   *  Overrides {@link OutputStream#write}.
   */
  @Override
  public void write(byte[] buffer, int offset, int count) throws IOException
  {
    int index = 0;

    while (index < count)
    {
      // A full buffer is flushed only when more data arrives. A buffer that is exactly full at the
      // end of a write therefore waits for close, where it gets the padding.
      if (this.bufferOffset == this.cleartextBuffer.length)
      {
        this.flushBlock(false);
      }

      // The copy takes the smaller of the free space and the bytes left. With 8000 bytes buffered
      // and 500 to write, it copies 192, flushes, then copies the remaining 308.
      int tempCount = Math.min(this.cleartextBuffer.length - this.bufferOffset,
          count - index);

      System.arraycopy(buffer, offset + index, this.cleartextBuffer,
          this.bufferOffset, tempCount);

      this.bufferOffset += tempCount;
      index += tempCount;
    }

    return;
  }

  /**
   *  Overrides {@link OutputStream#flush}.
   */
  @Override
  public void flush() throws IOException
  {
    this.flushBlock(false);
    this.stream.flush();

    super.flush();

    return;
  }

  /**
   *  Overrides {@link OutputStream#close}.
   */
  @Override
  public void close() throws IOException
  {
    this.flushBlock(true);
    this.stream.close();

    super.close();

    return;
  }

  /**
   *  Overrides {@link OutputStream#write}.
   */
  @Override
  public void write(int b) throws IOException
  {
    byte[] buffer = new byte[1];

    buffer[0] = (byte)b;

    // A single byte goes through the array overload so it uses the same buffering.
    this.write(buffer, 0, 1);

    return;
  }
}
