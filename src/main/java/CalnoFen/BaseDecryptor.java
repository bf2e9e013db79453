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
	/** The piece of data being transformed by processBlock (stream mode: isActive). */
	protected byte[] stream = EmptyBytes.EMPTY_BYTES;
	/** The one block processBlock transforms in place (block ciphers, not in stream mode). */
	protected byte[] block;
	/** Input of update held back for the next call: a part block, or the last block while padding is removed. */
	private byte[] held = EmptyBytes.EMPTY_BYTES;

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

	/**
	 * Passes the piece of data through processBlock: whole (stream ciphers) or block by block in
	 * the mode (block ciphers); subclasses over other engines override it.
	 */
	@Override
	public int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws Exception
	{
		byte[] r = isActive ? doFinal(input, inputOffset, inputLen) : decryptBlocks(input, inputOffset, inputLen, false);
		System.arraycopy(r, 0, output, outputOffset, r.length);
		return r.length;
	}

	@Override
	public byte[] doFinal(byte[] input, int inputOffset, int inputLen) throws Exception
	{
		if (!isActive)
			return decryptBlocks(input, inputOffset, inputLen, true);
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

	/**
	 * Decrypts whole blocks with a block cipher whose processBlock transforms block: ECB and CBC
	 * (modes 2, 1) invert each block, OFB and CFB (3, 4) run the forward cipher over the feedback
	 * register, feedbackSize bits at a time. The chaining value is kept in iv from call to call;
	 * update holds back a part block (and, with PKCS#7 padding (padding 2), the last block), and
	 * doFinal removes the padding.
	 */
	private byte[] decryptBlocks(byte[] input, int inputOffset, int inputLen, boolean last) throws Exception
	{
		boolean feedback = mode == 3 || mode == 4;
		int n = feedback ? Math.max(1, feedbackSize / 8) : blockSize;
		byte[] all = new byte[held.length + inputLen];
		System.arraycopy(held, 0, all, 0, held.length);
		System.arraycopy(input, inputOffset, all, held.length, inputLen);
		input = all;
		inputOffset = 0;
		inputLen = all.length;
		if (!last)
		{
			inputLen -= inputLen % n;
			if (padding == 2 && !feedback && inputLen == all.length && inputLen > 0)
				inputLen -= n;
		}
		held = java.util.Arrays.copyOfRange(all, inputLen, all.length);
		if (last)
			held = EmptyBytes.EMPTY_BYTES;
		if (!feedback && inputLen % n != 0)
			throw new CryptoException("The data to decrypt is not a whole number of blocks.");
		byte[] reg = iv == null ? new byte[blockSize] : iv;
		byte[] out = new byte[inputLen];
		for (int p = 0; p < inputLen; p += n)
		{
			int k = Math.min(n, inputLen - p);
			if (feedback)
			{
				block = reg.clone();
				processBlock();
				for (int i = 0; i < k; i++)
					out[p + i] = (byte)(input[inputOffset + p + i] ^ block[i]);
				System.arraycopy(reg, n, reg, 0, blockSize - n);
				System.arraycopy(mode == 4 ? input : block, mode == 4 ? inputOffset + p : 0, reg, blockSize - n, k);
				continue;
			}
			block = new byte[n];
			System.arraycopy(input, inputOffset + p, block, 0, n);
			processBlock();
			if (mode == 1)
			{
				for (int i = 0; i < n; i++)
					block[i] ^= reg[i];
				reg = new byte[n];
				System.arraycopy(input, inputOffset + p, reg, 0, n);
			}
			System.arraycopy(block, 0, out, p, n);
		}
		iv = reg;
		if (!last || padding != 2 || feedback || inputLen == 0)
			return out;
		int pad = out[inputLen - 1] & 0xff;
		if (pad < 1 || pad > blockSize)
			throw new CryptoException("Bad padding.");
		byte[] r = new byte[inputLen - pad];
		System.arraycopy(out, 0, r, 0, r.length);
		return r;
	}
}
