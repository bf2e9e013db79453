/*
 * Configures a padded block cipher with a 64-bit block and IV and a 128-bit default key, draws
 * random keys and IVs sized from those bit counts, and builds the encryptor and decryptor from
 * separate classes.
 */
package CalnoFen;

public class Rc2CipherSpec extends PaddedCipher
{
  public Rc2CipherSpec()
  {
    keySizes = new KeyParameter[] { new KeyParameter(EmptyBytes.allowShortKeys ? 8 : 112, 128, 8) };
    blockSizes = new KeyParameter[]{ new KeyParameter(64, 64, 0) };
    ivSize = 64;
    blockSize = 64;
    keySize = 128;
    mode = 1;
    padding = 1;
  }

  @Override
  public void generateKey() throws CipherException
  {
    // keySize is in bits, so the default 128 gives a 16-byte random key; likewise ivSize 64 gives
    // 8 bytes.
    setKey(DigestRegistry.randomBytes(keySize / 8));
  }

  @Override
  public void generateIv() throws CipherException
  {
    setIv(DigestRegistry.randomBytes(ivSize / 8));
  }

  @Override
  public BufferedCipher createEncryptor(byte[] key, byte[] iv)
    throws CipherException
  {
    return new Rc2Encryptor(key, iv, mode, padding, blockSize);
  }

  @Override
  public BufferedCipher createDecryptor(byte[] key, byte[] iv)
    throws CipherException
  {
    return new KeyedBlockCipher(key, iv, mode, padding, blockSize);
  }
}
