package CalnoFen;

/**
 * Base of the cipher transforms (encryptors and decryptors) that the symmetric algorithms
 * create: it keeps the IV, block size (bytes), mode, padding and feedback size and feeds data
 * through update (middle pieces) and doFinal (last piece).
 */
abstract class BaseDecryptor implements BufferedCipher
{
	protected byte[] iv;
	/** Input and output block sizes in bytes. */
	protected int blockSize;
	protected int outputBlockSize;
	protected int mode;
	protected int padding;
	/** Feedback size in bits (CFB/OFB). */
	protected int feedbackSize;
	/** Informational flags: the transform can be inverted, chains blocks, is authenticated. */
	protected boolean reversible = false;
	protected boolean chained = false;
	protected boolean aead = false;
	/** State flags of transforms that keep a running state (stream ciphers): keyed, ready, in use. */
	protected boolean isKeyed = false;
	protected boolean isReady = false;
	protected boolean isActive = false;
	/** The piece of data being transformed by processBlock. */
	protected byte[] stream = EmptyBytes.EMPTY_BYTES;

	protected BaseDecryptor(byte[] iv, int blockSize, int outputBlockSize, int mode, int padding, int feedbackSize)
	{
		this.iv = iv == null ? null : iv.clone();
		this.blockSize = blockSize;
		this.outputBlockSize = outputBlockSize;
		this.mode = mode;
		this.padding = padding;
		this.feedbackSize = feedbackSize;
	}

	public int getBlockSize()
	{
		return blockSize;
	}

	public int getOutputBlockSize()
	{
		return outputBlockSize;
	}

	/**
	 * Transforms the data in stream in place (for subclasses that implement the cipher
	 * themselves, such as stream ciphers that XOR their key stream into it).
	 */
	protected abstract void processBlock() throws Exception;

	/** Passes the piece of data through processBlock (stream ciphers); subclasses over other engines override it. */
	@Override
	public int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws Exception
	{
		byte[] r = doFinal(input, inputOffset, inputLen);
		System.arraycopy(r, 0, output, outputOffset, r.length);
		return r.length;
	}

	@Override
	public byte[] doFinal(byte[] input, int inputOffset, int inputLen) throws Exception
	{
		stream = new byte[inputLen];
		System.arraycopy(input, inputOffset, stream, 0, inputLen);
		processBlock();
		return stream;
	}

	@Override
	public int processBytes(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws Exception
	{
		return update(input, inputOffset, inputLen, output, outputOffset);
	}

	@Override
	public byte[] updateAndGetResult(byte[] input, int inputOffset, int inputLen) throws Exception
	{
		return doFinal(input, inputOffset, inputLen);
	}
}
