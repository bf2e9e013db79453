package CalnoFen;

/**
 * Base of the symmetric algorithms: legal key and block sizes, key, IV, mode and padding,
 * and the factory methods of the encrypting and decrypting transforms.
 * Modes: 1 CBC, 2 ECB, 3 OFB, 4 CFB, 5 CTS, 6 CTR. Paddings: 1 none, 2 PKCS#7, 3 zeros,
 * 4 ANSI X9.23, 5 ISO 10126.
 */
public abstract class BaseCipher
{
	protected KeyParameter[] keySizes = null;
	protected KeyParameter[] blockSizes = null;
	/** Sizes in bits. */
	protected int keySize = 0;
	protected int blockSize = 0;
	protected int feedbackSize = 0;
	protected int tagSize = 0;
	protected int nonceSize = 0;
	protected int mode = 1;
	protected int padding = 1;
	protected byte[] key = null;
	protected byte[] iv = null;
	/** Direction of the transforms made by createCipher. */
	protected boolean forEncryption = false;

	public abstract void generateKey() throws CryptoException;

	public abstract void generateIv() throws CryptoException;

	public abstract BufferedCipher createEncryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract BufferedCipher createDecryptor(byte[] key, byte[] iv) throws CryptoException;

	/** An encryptor with the current key and IV (generated when not set). */
	public BufferedCipher createEncryptor() throws CryptoException
	{
		return createEncryptor(getKey(), getIv());
	}

	/** A decryptor with the current key and IV (generated when not set). */
	public BufferedCipher createDecryptor() throws CryptoException
	{
		return createDecryptor(getKey(), getIv());
	}

	/** An encryptor or decryptor (as set for the direction) with the current key and IV. */
	public BufferedCipher createCipher() throws CryptoException
	{
		return forEncryption ? createEncryptor() : createDecryptor();
	}

	/** Like createCipher, but an IV must have been set (none is generated). */
	public BufferedCipher createFixedIvCipher() throws CryptoException
	{
		if (iv == null)
			throw new CryptoException("No IV is set.");
		return createCipher();
	}

	public byte[] getKey() throws CryptoException
	{
		if (key == null)
			generateKey();
		return key.clone();
	}

	/** Sets the key; its size must be one of the legal key sizes. */
	public void setKey(byte[] key) throws CryptoException
	{
		if (key == null)
			throw new CryptoException("Key cannot be null.");
		if (keySizes != null && !DigestRegistry.isValidKeySize(keySizes, key.length * 8))
			DigestRegistry.rejectKeySize(keySizes);
		this.key = key.clone();
		this.keySize = key.length * 8;
	}

	public int getKeySize()
	{
		return keySize;
	}

	/** Sets the key size in bits and drops the current key. */
	public void setKeySize(int bits) throws CryptoException
	{
		if (keySizes != null && !DigestRegistry.isValidKeySize(keySizes, bits))
			DigestRegistry.rejectKeySize(keySizes);
		if (bits != keySize)
			key = null;
		keySize = bits;
	}

	public byte[] getIv() throws CryptoException
	{
		if (iv == null)
			generateIv();
		return iv.clone();
	}

	public void setIv(byte[] iv) throws CryptoException
	{
		if (iv == null)
			throw new CryptoException("IV cannot be null.");
		this.iv = iv.clone();
	}

	public int getBlockSize()
	{
		return blockSize;
	}

	/** Sets the block size in bits; it must be one of the legal block sizes. */
	public void setBlockSize(int bits) throws CryptoException
	{
		if (blockSizes != null && !DigestRegistry.isValidKeySize(blockSizes, bits))
			throw new CryptoException("Invalid block size: " + bits + ".");
		if (bits != blockSize)
			iv = null;
		blockSize = bits;
	}

	public int getFeedbackSize()
	{
		return feedbackSize;
	}

	/** Sets the feedback size in bits of the CFB/OFB modes: a multiple of 8 up to the block size. */
	public void setFeedbackSize(int bits) throws CryptoException
	{
		if (bits <= 0 || bits % 8 != 0 || (blockSize > 0 && bits > blockSize))
			throw new CryptoException("Invalid feedback size: " + bits + ".");
		feedbackSize = bits;
	}

	/** Authentication tag size in bits (AEAD modes). */
	public void setTagSize(int bits)
	{
		tagSize = bits;
	}

	/** Nonce size in bits (AEAD and stream modes). */
	public void setNonceSize(int bits)
	{
		nonceSize = bits;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode) throws CryptoException
	{
		if (mode < 1 || mode > 6)
			throw new CryptoException("Invalid cipher mode: " + mode + ".");
		this.mode = mode;
	}

	public int getPadding()
	{
		return padding;
	}

	public void setPadding(int padding) throws CryptoException
	{
		if (padding < 1 || padding > 5)
			throw new CryptoException("Invalid padding mode: " + padding + ".");
		this.padding = padding;
	}
}
