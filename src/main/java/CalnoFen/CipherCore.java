package CalnoFen;

/**
 * AES (FIPS 197) block function: key schedule and the forward cipher on one 16-byte block.
 * The S-box is computed from its definition (inverse in GF(2^8) and the affine map).
 */
final class CipherCore
{
	private static final int[] SBOX = new int[256];

	static
	{
		for (int x = 0; x < 256; x++)
		{
			int inv = 0;
			if (x != 0)
				for (int y = 1; y < 256; y++)
					if (mul(x, y) == 1)
					{
						inv = y;
						break;
					}
			int s = inv;
			for (int i = 1; i <= 4; i++)
				s ^= ((inv << i) | (inv >>> (8 - i))) & 0xff;
			SBOX[x] = s ^ 0x63;
		}
	}

	private CipherCore()
	{
	}

	private static int mul(int a, int b)
	{
		int r = 0;
		while (b != 0)
		{
			if ((b & 1) != 0)
				r ^= a;
			a <<= 1;
			if ((a & 0x100) != 0)
				a ^= 0x11b;
			b >>= 1;
		}
		return r;
	}

	private static int subWord(int w)
	{
		return (SBOX[(w >>> 24) & 0xff] << 24) | (SBOX[(w >>> 16) & 0xff] << 16) | (SBOX[(w >>> 8) & 0xff] << 8) | SBOX[w & 0xff];
	}

	/**
	 * Expands a 16, 24 or 32 byte key into encKeys (4 words per round, big-endian) and the
	 * round keys in reverse round order into decKeys. Returns the number of rounds.
	 */
	static int setupKey(byte[] key, int offset, int length, int[] encKeys, int[] decKeys)
	{
		if (length != 16 && length != 24 && length != 32)
			throw new CryptoException("Invalid AES key length: " + length + " bytes.");
		int nk = length / 4;
		int rounds = nk + 6;
		int total = 4 * (rounds + 1);
		for (int i = 0; i < nk; i++)
			encKeys[i] = ((key[offset + 4 * i] & 0xff) << 24) | ((key[offset + 4 * i + 1] & 0xff) << 16)
				| ((key[offset + 4 * i + 2] & 0xff) << 8) | (key[offset + 4 * i + 3] & 0xff);
		int rcon = 1;
		for (int i = nk; i < total; i++)
		{
			int t = encKeys[i - 1];
			if (i % nk == 0)
			{
				t = subWord((t << 8) | (t >>> 24)) ^ (rcon << 24);
				rcon = mul(rcon, 2);
			}
			else if (nk > 6 && i % nk == 4)
				t = subWord(t);
			encKeys[i] = encKeys[i - nk] ^ t;
		}
		if (decKeys != null)
			for (int r = 0; r <= rounds; r++)
				System.arraycopy(encKeys, 4 * (rounds - r), decKeys, 4 * r, 4);
		return rounds;
	}

	/** Encrypts the first 16 bytes of block in place with the expanded key. */
	static void transformBlock(byte[] block, int[] keys, int rounds)
	{
		int[] s = new int[16];
		for (int i = 0; i < 16; i++)
			s[i] = (block[i] & 0xff) ^ ((keys[i / 4] >>> (24 - 8 * (i % 4))) & 0xff);
		int[] t = new int[16];
		for (int round = 1; round <= rounds; round++)
		{
			// SubBytes and ShiftRows (state is column-major: s[4*c + r])
			for (int c = 0; c < 4; c++)
				for (int r = 0; r < 4; r++)
					t[4 * c + r] = SBOX[s[4 * ((c + r) % 4) + r]];
			if (round != rounds)
				for (int c = 0; c < 4; c++)
				{
					int a0 = t[4 * c], a1 = t[4 * c + 1], a2 = t[4 * c + 2], a3 = t[4 * c + 3];
					t[4 * c] = mul(a0, 2) ^ mul(a1, 3) ^ a2 ^ a3;
					t[4 * c + 1] = a0 ^ mul(a1, 2) ^ mul(a2, 3) ^ a3;
					t[4 * c + 2] = a0 ^ a1 ^ mul(a2, 2) ^ mul(a3, 3);
					t[4 * c + 3] = mul(a0, 3) ^ a1 ^ a2 ^ mul(a3, 2);
				}
			for (int i = 0; i < 16; i++)
				s[i] = t[i] ^ ((keys[4 * round + i / 4] >>> (24 - 8 * (i % 4))) & 0xff);
		}
		for (int i = 0; i < 16; i++)
			block[i] = (byte)s[i];
	}
}
