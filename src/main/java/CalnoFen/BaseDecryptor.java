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

	/** Transforms one block in place (for subclasses that implement the cipher themselves). */
	protected abstract void processBlock() throws Exception;

	@Override
	public abstract int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws Exception;

	@Override
	public abstract byte[] doFinal(byte[] input, int inputOffset, int inputLen) throws Exception;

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
