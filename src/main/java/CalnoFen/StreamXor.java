/*
 * XORs a buffer in place with an equal-length block written by the given RC4 cipher; the wrapper
 * only delegates.
 */
package CalnoFen;

public class StreamXor extends Rc4CipherSpec
{
  static void xorStream(byte[] input, Rc4Cipher cipher)
  {
    byte[] stream = new byte[input.length];
    cipher.transformCopy(stream);
    for (int i = 0; i < input.length; i++)
      input[i] ^= stream[i];
  }

  static void xorStreamWrapper(byte[] input, Rc4Cipher cipher)
  {
    xorStream(input, cipher);
  }
}
