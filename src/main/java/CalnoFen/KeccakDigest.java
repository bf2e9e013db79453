package CalnoFen;

/**
 * SHA-3 / Keccak digest (FIPS 202). A new instance computes SHA3-512; subclasses set the
 * output size (version, in bits) and the rate. setKeccak(true) selects the original Keccak
 * padding instead of the SHA-3 one. The whole message is kept and absorbed when the
 * result is computed (squeeze).
 */
public class KeccakDigest extends DigestBase implements Cloneable
{
	private static final long[] RC = {
		0x0000000000000001L, 0x0000000000008082L, 0x800000000000808AL, 0x8000000080008000L,
		0x000000000000808BL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
		0x000000000000008AL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000AL,
		0x000000008000808BL, 0x800000000000008BL, 0x8000000000008089L, 0x8000000000008003L,
		0x8000000000008002L, 0x8000000000000080L, 0x000000000000800AL, 0x800000008000000AL,
		0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L };
	private static final int[][] ROT = {
		{ 0, 36, 3, 41, 18 }, { 1, 44, 10, 45, 2 }, { 62, 6, 43, 15, 61 },
		{ 28, 55, 25, 21, 56 }, { 27, 20, 39, 8, 14 } };

	/** Output size in bits of the fixed-length SHA-3 variants. */
	protected int version = 512;
	/** Output size in bits of the extendable-output variants. */
	protected int bitLength = 512;
	/** Bytes absorbed per permutation. */
	protected int rateBytes = 72;
	/** Capacity and security strength in bits (informational). */
	protected int capacity = 1024;
	protected int securityStrength = 256;
	/** Keccak state, lane (x,y) at state[x][y]. */
	protected long[][] state = new long[5][5];
	/** The message fed so far. */
	protected byte[] message = new byte[256];
	protected int messageLength = 0;
	/** The last squeezed output. */
	protected byte[] output = new byte[0];
	private boolean keccak = false;

	public KeccakDigest()
	{
		initialize();
	}

	/** Sets up the length fields from version and rateBytes and clears the state. */
	protected void initialize()
	{
		this.length = version;
		this.capacity = 1600 - 8 * rateBytes;
		this.securityStrength = capacity / 2;
		clearState();
		messageLength = 0;
	}

	private void clearState()
	{
		for (int x = 0; x < 5; x++)
			for (int y = 0; y < 5; y++)
				state[x][y] = 0;
	}

	/** Use the original Keccak padding (0x01) instead of the SHA-3 one (0x06). */
	public void setKeccak(boolean keccak)
	{
		this.keccak = keccak;
	}

	@Override
	public void reset() throws CipherException
	{
		clearState();
		messageLength = 0;
	}

	@Override
	protected void update(byte[] input, int offset, int len) throws CipherException
	{
		if (input == null || len <= 0)
			return;
		if (messageLength + len > message.length)
		{
			byte[] m = new byte[Math.max(message.length * 2, messageLength + len)];
			System.arraycopy(message, 0, m, 0, messageLength);
			message = m;
		}
		System.arraycopy(input, offset, message, messageLength, len);
		messageLength += len;
	}

	@Override
	protected byte[] computeResult() throws CipherException
	{
		clearState();
		byte[] r = squeeze();
		this.length = r.length * 8;
		messageLength = 0;
		return r;
	}

	/** Pads and absorbs the message and returns the digest. */
	protected byte[] squeeze()
	{
		int len = messageLength;
		byte[] padded = new byte[len + rateBytes - len % rateBytes];
		System.arraycopy(message, 0, padded, 0, len);
		padded[len] ^= keccak ? 0x01 : 0x06;
		padded[padded.length - 1] ^= (byte)0x80;
		absorb(padded, rateBytes);
		output = new byte[version / 8];
		int i = 0;
		for (int y = 0; y < 5 && i < output.length; y++)
			for (int x = 0; x < 5 && i < output.length; x++)
			{
				long z = state[x][y];
				for (int j = 0; j < 8 && i < output.length; j++, i++, z >>>= 8)
					output[i] = (byte)z;
			}
		return output;
	}

	/** XORs each rate-sized block of data into the state and permutes. */
	protected void absorb(byte[] data, int rate)
	{
		for (int off = 0; off + rate <= data.length; off += rate)
		{
			for (int k = 0; k < rate / 8; k++)
			{
				long v = 0;
				for (int j = 7; j >= 0; j--)
					v = (v << 8) | (data[off + 8 * k + j] & 0xff);
				state[k % 5][k / 5] ^= v;
			}
			permute();
		}
	}

	private void permute()
	{
		long[] c = new long[5];
		long[][] b = new long[5][5];
		for (int round = 0; round < 24; round++)
		{
			for (int x = 0; x < 5; x++)
				c[x] = state[x][0] ^ state[x][1] ^ state[x][2] ^ state[x][3] ^ state[x][4];
			for (int x = 0; x < 5; x++)
			{
				long d = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
				for (int y = 0; y < 5; y++)
					state[x][y] ^= d;
			}
			for (int x = 0; x < 5; x++)
				for (int y = 0; y < 5; y++)
					b[y][(2 * x + 3 * y) % 5] = Long.rotateLeft(state[x][y], ROT[x][y]);
			for (int x = 0; x < 5; x++)
				for (int y = 0; y < 5; y++)
					state[x][y] = b[x][y] ^ (~b[(x + 1) % 5][y] & b[(x + 2) % 5][y]);
			state[0][0] ^= RC[round];
		}
	}

	/** Copies the whole digest state into d. */
	protected void copyTo(KeccakDigest d)
	{
		d.version = version;
		d.bitLength = bitLength;
		d.rateBytes = rateBytes;
		d.capacity = capacity;
		d.securityStrength = securityStrength;
		d.keccak = keccak;
		d.length = length;
		for (int x = 0; x < 5; x++)
			d.state[x] = state[x].clone();
		d.message = message.clone();
		d.messageLength = messageLength;
		d.output = output.clone();
		d.result = result.clone();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		KeccakDigest d = new KeccakDigest();
		copyTo(d);
		return d;
	}
}
