package CalnoFen;

/**
 * Base of the block cipher transforms that run a block function over the data in a mode:
 * 1 CBC, 2 ECB, 3 OFB, 4 CFB, 5 CTS (CBC ciphertext stealing, CS3), 6 CTR; with a feedback
 * size of 8 bits OFB and CFB work byte by byte. Paddings: 1 none, 2 PKCS#7, 3 zeros,
 * 4 ANSI X9.23, 5 ISO 10126. Subclasses give the block function and the modes.
 */
abstract class BlockCipher implements BufferedCipher
{
	protected byte[] m_IV;
	protected byte[] m_workingBlock;
	protected int m_inputBlockSize;
	protected int m_outputBlockSize;
	protected int m_cipherMode;
	protected int m_paddingType;
	/** Feedback size in bits (CFB/OFB). */
	protected int m_feedbackSize;
	protected boolean m_isDecryption = false;
	/** Data held back for the last blocks (CTS). */
	protected byte[] m_pendingBlock;
	protected int m_pendingLength = 0;
	/** Position inside the current counter block (CTR). */
	protected int m_CTS = 0;
	protected boolean keyReady = false;
	protected boolean ivReady = false;

	protected BlockCipher(byte[] iv, int inputBlockSize, int outputBlockSize, int cipherMode, int paddingType, int feedbackSize)
	{
		m_inputBlockSize = inputBlockSize;
		m_outputBlockSize = outputBlockSize;
		m_cipherMode = cipherMode;
		m_paddingType = paddingType;
		m_feedbackSize = feedbackSize;
		m_IV = new byte[inputBlockSize];
		if (iv != null)
			System.arraycopy(iv, 0, m_IV, 0, Math.min(iv.length, inputBlockSize));
		m_workingBlock = new byte[inputBlockSize];
		m_pendingBlock = new byte[2 * inputBlockSize];
	}

	protected abstract void encryptEcb(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception;

	protected abstract void encryptCbc(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception;

	protected abstract void encryptOfb(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception;

	protected abstract void encryptOfb8(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception;

	protected abstract void encryptCfb8(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception;

	protected abstract void encryptCfb(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception;

	protected abstract void encryptCtr(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception;

	protected abstract void transformRaw(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception;

	protected abstract byte[] encryptCts(byte[] input, int inStart, int inLen) throws Exception;

	/** Runs the transform over input (padding it when the mode needs it) and returns the result. */
	public abstract byte[] transform(byte[] input, int offset, int length) throws Exception;

	/** Input of processBytes held back: the whole data is transformed (and padded) as one by updateAndGetResult. */
	private byte[] held = EmptyBytes.EMPTY_BYTES;

	@Override
	public int processBytes(byte[] source, int offset, int number, byte[] dest, int target)
	{
		byte[] all = java.util.Arrays.copyOf(held, held.length + number);
		System.arraycopy(source, offset, all, held.length, number);
		held = all;
		return 0;
	}

	@Override
	public byte[] updateAndGetResult(byte[] source, int offset, int number) throws Exception
	{
		processBytes(source, offset, number, null, 0);
		byte[] all = held;
		held = EmptyBytes.EMPTY_BYTES;
		return transform(all, 0, all.length);
	}

	/** Runs the mode selected by m_cipherMode and m_feedbackSize over input. */
	protected void encryptWithMode(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception
	{
		switch (m_cipherMode)
		{
			case 1: encryptCbc(input, inStart, inLen, output, outStart); break;
			case 2: encryptEcb(input, inStart, inLen, output, outStart); break;
			case 3:
				if (m_feedbackSize == 8)
					encryptOfb8(input, inStart, inLen, output, outStart);
				else
					encryptOfb(input, inStart, inLen, output, outStart);
				break;
			case 4:
				if (m_feedbackSize == 8)
					encryptCfb8(input, inStart, inLen, output, outStart);
				else
					encryptCfb(input, inStart, inLen, output, outStart);
				break;
			case 6: encryptCtr(input, inStart, inLen, output, outStart); break;
			default: throw new CryptoException("Unsupported cipher mode: " + m_cipherMode + ".");
		}
	}

	/**
	 * CBC-encrypts the held-back data and input except the last block and the partial block
	 * after it (two full blocks when the length is a multiple of the block size), which are
	 * kept in m_pendingBlock for ciphertext stealing. Returns the number of bytes written.
	 */
	protected int encryptFullBlocks(byte[] input, int inStart, int inLen, byte[] output, int outStart) throws Exception
	{
		int bs = m_inputBlockSize;
		byte[] all = new byte[m_pendingLength + inLen];
		System.arraycopy(m_pendingBlock, 0, all, 0, m_pendingLength);
		System.arraycopy(input, inStart, all, m_pendingLength, inLen);
		int total = all.length;
		int keep = total <= bs ? total : (total % bs == 0 ? 2 * bs : bs + total % bs);
		keep = Math.min(keep, total);
		int done = total - keep;
		if (done > 0)
			encryptCbc(all, 0, done, output, outStart);
		java.util.Arrays.fill(m_pendingBlock, (byte)0);
		System.arraycopy(all, done, m_pendingBlock, 0, keep);
		m_pendingLength = keep;
		return done;
	}

	/** Adds one to the big-endian counter block. */
	protected static void incrementCounter(byte[] counter)
	{
		for (int i = counter.length - 1; i >= 0; i--)
			if (++counter[i] != 0)
				break;
	}
}
