package CalnoFen;

/**
 * The RC4 (ARCFOUR) stream cipher as a symmetric algorithm: keys of 40 (with short keys
 * allowed) or 112 to 2048 bits, no IV; its transforms are KeyedCipherStream.
 */
public class Rc4CipherSpec extends PaddedCipher
{
	public Rc4CipherSpec()
	{
		keySizes = new KeyParameter[] { new KeyParameter(EmptyBytes.allowShortKeys ? 40 : 112, 2048, 8) };
		blockSizes = new KeyParameter[] { new KeyParameter(8, 8, 0) };
		keySize = 128;
		blockSize = 8;
		mode = 2;
		padding = 1;
		iv = EmptyBytes.EMPTY_BYTES;
	}

	@Override
	public void generateKey() throws CryptoException
	{
		setKey(DigestRegistry.randomBytes(keySize / 8));
	}

	/** RC4 takes no IV. */
	@Override
	public void generateIv() throws CryptoException
	{
		iv = EmptyBytes.EMPTY_BYTES;
	}

	@Override
	public BufferedCipher createEncryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new KeyedCipherStream(key, iv, mode, padding);
	}

	@Override
	public BufferedCipher createDecryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new KeyedCipherStream(key, iv, mode, padding);
	}
}
