package CalnoFen;

/**
 * Block cipher spec with a 64-bit block and 112 to 128 bit keys.
 */
public class EngineSpec extends BaseBlockCipher
{
	public EngineSpec()
	{
		legalKeySizes = new KeyParameter[ ] { new KeyParameter(EmptyBytes.allowShortKeys ? 40 : 112, 128, 8) };
		legalBlockSizes = new KeyParameter[ ] { new KeyParameter(64, 64, 0) };
		blockSize = 64;
		feedbackSize = 64;
		keySize = 128;
		mode = 1;
		padding = 1;
	}
	
	@Override
	public CipherEngine createDecryptor(byte key[], byte iv[]) throws ConnectionException
	{
		return new DecryptTransform(key, iv, mode, padding, feedbackSize);
	}
	
	@Override
	public CipherEngine createEncryptor(byte key[], byte iv[]) throws ConnectionException
	{
		return new EncryptTransform(key, iv, mode, padding, feedbackSize);
	}

	@Override
	public void generateKey() throws ConnectionException
	{
		setKey(DigestRegistry.randomBytes(keySize / 8));		
	}
	
	@Override
	public void generateIV() throws ConnectionException
	{
		setIV(DigestRegistry.randomBytes(blockSize / 8));		
	}

	@Override
	public void setKey(byte key[]) throws ConnectionException
	{
		super.setKey(key);
	}	
}
