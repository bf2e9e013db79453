package CalnoFen;

/**
 * The Salsa20 stream cipher core (Bernstein; 8, 12 or 20 rounds): 16 or 32 byte key, 8 byte
 * nonce (the first 8 bytes of the IV) and a 64-bit block counter. fillKeyStream and apply
 * XOR the next key stream bytes into a buffer.
 */
class Salsa20Core
{
	private final int[] state = new int[16];
	private final byte[] keyStream = new byte[64];
	private int used = 64;
	private int rounds = 20;

	/**
	 * @param counter the first block number
	 * @param rounds 8, 12 or 20
	 * @param streams number of parallel streams (one key stream is produced)
	 */
	public void init(byte[] key, byte[] iv, long counter, int rounds, int streams) throws CryptoException
	{
		if (key == null || (key.length != 16 && key.length != 32))
			throw new CryptoException("Salsa20 keys are 16 or 32 bytes.");
		if (iv == null || iv.length < 8)
			throw new CryptoException("Salsa20 needs an 8 byte nonce.");
		if (rounds != 8 && rounds != 12 && rounds != 20)
			throw new CryptoException("The number of rounds must be 8, 12, or 20.");
		this.rounds = rounds;
		byte[] constants = (key.length == 32 ? "expand 32-byte k" : "expand 16-byte k").getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		int k2 = key.length == 32 ? 16 : 0;
		state[0] = le(constants, 0);
		state[5] = le(constants, 4);
		state[10] = le(constants, 8);
		state[15] = le(constants, 12);
		for (int i = 0; i < 4; i++)
		{
			state[1 + i] = le(key, 4 * i);
			state[11 + i] = le(key, k2 + 4 * i);
		}
		state[6] = le(iv, 0);
		state[7] = le(iv, 4);
		state[8] = (int)counter;
		state[9] = (int)(counter >>> 32);
		used = 64;
	}

	private static int le(byte[] b, int off)
	{
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
	}

	private void nextBlock()
	{
		int[] x = state.clone();
		for (int i = 0; i < rounds; i += 2)
		{
			// column round
			x[4] ^= Integer.rotateLeft(x[0] + x[12], 7); x[8] ^= Integer.rotateLeft(x[4] + x[0], 9);
			x[12] ^= Integer.rotateLeft(x[8] + x[4], 13); x[0] ^= Integer.rotateLeft(x[12] + x[8], 18);
			x[9] ^= Integer.rotateLeft(x[5] + x[1], 7); x[13] ^= Integer.rotateLeft(x[9] + x[5], 9);
			x[1] ^= Integer.rotateLeft(x[13] + x[9], 13); x[5] ^= Integer.rotateLeft(x[1] + x[13], 18);
			x[14] ^= Integer.rotateLeft(x[10] + x[6], 7); x[2] ^= Integer.rotateLeft(x[14] + x[10], 9);
			x[6] ^= Integer.rotateLeft(x[2] + x[14], 13); x[10] ^= Integer.rotateLeft(x[6] + x[2], 18);
			x[3] ^= Integer.rotateLeft(x[15] + x[11], 7); x[7] ^= Integer.rotateLeft(x[3] + x[15], 9);
			x[11] ^= Integer.rotateLeft(x[7] + x[3], 13); x[15] ^= Integer.rotateLeft(x[11] + x[7], 18);
			// row round
			x[1] ^= Integer.rotateLeft(x[0] + x[3], 7); x[2] ^= Integer.rotateLeft(x[1] + x[0], 9);
			x[3] ^= Integer.rotateLeft(x[2] + x[1], 13); x[0] ^= Integer.rotateLeft(x[3] + x[2], 18);
			x[6] ^= Integer.rotateLeft(x[5] + x[4], 7); x[7] ^= Integer.rotateLeft(x[6] + x[5], 9);
			x[4] ^= Integer.rotateLeft(x[7] + x[6], 13); x[5] ^= Integer.rotateLeft(x[4] + x[7], 18);
			x[11] ^= Integer.rotateLeft(x[10] + x[9], 7); x[8] ^= Integer.rotateLeft(x[11] + x[10], 9);
			x[9] ^= Integer.rotateLeft(x[8] + x[11], 13); x[10] ^= Integer.rotateLeft(x[9] + x[8], 18);
			x[12] ^= Integer.rotateLeft(x[15] + x[14], 7); x[13] ^= Integer.rotateLeft(x[12] + x[15], 9);
			x[14] ^= Integer.rotateLeft(x[13] + x[12], 13); x[15] ^= Integer.rotateLeft(x[14] + x[13], 18);
		}
		for (int i = 0; i < 16; i++)
		{
			int v = x[i] + state[i];
			keyStream[4 * i] = (byte)v;
			keyStream[4 * i + 1] = (byte)(v >>> 8);
			keyStream[4 * i + 2] = (byte)(v >>> 16);
			keyStream[4 * i + 3] = (byte)(v >>> 24);
		}
		if (++state[8] == 0)
			state[9]++;
		used = 0;
	}

	/** XORs the next key stream bytes into buffer. */
	public void fillKeyStream(byte[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
		{
			if (used == 64)
				nextBlock();
			buffer[i] ^= keyStream[used++];
		}
	}

	public void apply(byte[] buffer)
	{
		fillKeyStream(buffer);
	}
}
