package CalnoFen;

/**
 * Symmetric algorithm with IV/nonce size ranges and AEAD state: the expected or produced
 * authentication tag, the direction set with setForEncryption and a parallelism degree
 * (stream ciphers).
 */
public abstract class PaddedCipher extends BaseCipher implements AeadCipher
{
	protected KeyParameter[] ivSizes = null;
	/** IV size in bits. */
	protected int ivSize = 0;
	protected int parallelism = 1;
	/** The authentication tag (AEAD). */
	protected byte[] tag = EmptyBytes.EMPTY_BYTES;

	/** Sets the key without checking its size against the legal key sizes. */
	public void setKeyBytes(byte[] key) throws CryptoException
	{
		if (key == null)
			throw new CryptoException("Key cannot be null.");
		this.key = key.clone();
		this.keySize = key.length * 8;
	}

	/** Makes a random key and, when none is set, a random IV. */
	public void initialize() throws CryptoException
	{
		generateKey();
		if (iv == null)
			generateIv();
	}

	@Override
	public void setForEncryption(boolean forEncryption)
	{
		this.forEncryption = forEncryption;
	}
}
