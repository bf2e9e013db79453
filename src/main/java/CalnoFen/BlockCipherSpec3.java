/*
 * Configures a cipher with 64-bit blocks and a 64-bit IV and default key, and builds separate
 * keyed objects for encryption and decryption from the current key, IV, mode, padding and block
 * size.
 */
package CalnoFen;

public class BlockCipherSpec3 extends PaddedCipher
{
  public BlockCipherSpec3()
  {
    // The lowest allowed key size drops from 112 to 8 when EmptyBytes.allowShortKeys is set.
    keySizes = new KeyParameter[] { new KeyParameter(EmptyBytes.allowShortKeys ? 8 : 112, 128, 8) };
    blockSizes = new KeyParameter[]{ new KeyParameter(64, 64, 0) };
    ivBits = 64;
    blockBits = 64;
    keyBits = 64;
    mode = 1;
    padding = 1;
  }

  @Override
  public void generateKey() throws CipherException
  {
    // keyBits / 8 turns the 64-bit default into 8 random key bytes; the IV below is sized the same
    // way from ivBits.
    setKey(DigestRegistry.randomBytes(keyBits / 8));
  }

  @Override
  public void generateIv() throws CipherException
  {
    setIv(DigestRegistry.randomBytes(ivBits / 8));
  }

  @Override
  public BufferedCipher createEncryptor(byte[] key, byte[] iv)
    throws CipherException
  {
    return new KeyedBlockCipher(key, iv, mode, padding, blockBits);
  }

  @Override
  public BufferedCipher createDecryptor(byte[] key, byte[] iv)
    throws CipherException
  {
    return new KeyedBlockCipher2(key, iv, mode, padding, blockBits);
  }
}
