/*
 * Cipher settings with a 64-bit block. The constructor sets the key, block and feedback sizes, the
 * mode and the padding, and the factory methods pass mode, padding and feedback size to each new
 * encryptor or decryptor.
 */
package CalnoFen;

/**
 * Block cipher spec with a 64-bit block and 112 to 128 bit keys.
 */
public class EngineSpec extends BaseCipher
{
	public EngineSpec()
	{
		// The lower key bound drops from 112 to 40 bits when allowShortKeys is set.
		keySizes = new KeyParameter[ ] { new KeyParameter(EmptyBytes.allowShortKeys ? 40 : 112, 128, 8) };
		blockSizes = new KeyParameter[ ] { new KeyParameter(64, 64, 0) };
		blockSize = 64;
		feedbackSize = 64;
		keySize = 128;
		mode = 1;
		padding = 1;
	}
	
	@Override
	public BufferedCipher createDecryptor(byte key[], byte iv[]) throws CryptoException
	{
		return new CipherDecryptor(key, iv, mode, padding, feedbackSize);
	}
	
	@Override
	public BufferedCipher createEncryptor(byte key[], byte iv[]) throws CryptoException
	{
		return new CipherEncryptor(key, iv, mode, padding, feedbackSize);
	}

	@Override
	public void generateKey() throws CryptoException
	{
		// keySize is in bits, so 128 gives 16 random bytes; the IV below gets blockSize / 8 = 8
		// bytes.
		setKey(DigestRegistry.randomBytes(keySize / 8));		
	}
	
	@Override
	public void generateIv() throws CryptoException
	{
		setIv(DigestRegistry.randomBytes(blockSize / 8));		
	}

	@Override
	public void setKey(byte key[]) throws CryptoException
	{
		super.setKey(key);
	}	
}
