package CalnoFen;

/**
 * AES (FIPS 197) and Rijndael block function: key schedule and the cipher on one block of 16 to 32 bytes.
 * The S-box is computed from its definition (inverse in GF(2^8) and the affine map).
 */
final class CipherCore
{
	private static final int[] SBOX = new int[256];
	private static final int[] INV_SBOX = new int[256];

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
			INV_SBOX[SBOX[x]] = x;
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
	 * Expands a 16 to 32 byte key (a multiple of 4) for blocks of blockBytes (16 to 32, a multiple
	 * of 4; 16 is AES, the others Rijndael) into encKeys (blockBytes / 4 words per round, big-endian)
	 * and the round keys in reverse round order into decKeys. Returns the number of rounds.
	 */
	static int expandKey(byte[] key, int blockBytes, int[] encKeys, int[] decKeys)
	{
		int length = key.length;
		if (length % 4 != 0 || length < 16 || length > 32)
			throw new CryptoException("Invalid Rijndael key length: " + length + " bytes.");
		int nk = length / 4;
		int nb = blockBytes / 4;
		int rounds = Math.max(nk, nb) + 6;
		int total = nb * (rounds + 1);
		for (int i = 0; i < nk; i++)
			encKeys[i] = ((key[4 * i] & 0xff) << 24) | ((key[4 * i + 1] & 0xff) << 16)
				| ((key[4 * i + 2] & 0xff) << 8) | (key[4 * i + 3] & 0xff);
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
				System.arraycopy(encKeys, nb * (rounds - r), decKeys, nb * r, nb);
		return rounds;
	}

	/** Expands a 16, 24 or 32 byte AES key (at offset) as expandKey does for 16-byte blocks. */
	static int setupKey(byte[] key, int offset, int length, int[] encKeys, int[] decKeys)
	{
		if (length != 16 && length != 24 && length != 32)
			throw new CryptoException("Invalid AES key length: " + length + " bytes.");
		return expandKey(java.util.Arrays.copyOfRange(key, offset, offset + length), 16, encKeys, decKeys);
	}

	/** Encrypts the first 16 bytes of block in place with the expanded AES key. */
	static void transformBlock(byte[] block, int[] keys, int rounds)
	{
		encryptBlock(block, keys, rounds, 16);
	}

	/** ShiftRows offset of row r (1 to 3) for nb columns. */
	private static int shift(int r, int nb)
	{
		return r == 1 ? 1 : r == 2 ? (nb == 8 ? 3 : 2) : (nb >= 7 ? 4 : 3);
	}

	private static void addRoundKey(int[] s, int[] keys, int round, int nb)
	{
		for (int i = 0; i < 4 * nb; i++)
			s[i] ^= (keys[nb * round + i / 4] >>> (24 - 8 * (i % 4))) & 0xff;
	}

	private static int[] load(byte[] block, int nb)
	{
		int[] s = new int[4 * nb];
		for (int i = 0; i < s.length; i++)
			s[i] = block[i] & 0xff;
		return s;
	}

	/** Encrypts the first blockBytes bytes of block in place with the expanded key. */
	static void encryptBlock(byte[] block, int[] keys, int rounds, int blockBytes)
	{
		int nb = blockBytes / 4;
		int[] s = load(block, nb);
		addRoundKey(s, keys, 0, nb);
		int[] t = new int[4 * nb];
		for (int round = 1; round <= rounds; round++)
		{
			// SubBytes and ShiftRows (state is column-major: s[4*c + r])
			for (int c = 0; c < nb; c++)
				for (int r = 0; r < 4; r++)
					t[4 * c + r] = SBOX[s[4 * ((c + (r == 0 ? 0 : shift(r, nb))) % nb) + r]];
			if (round != rounds)
				for (int c = 0; c < nb; c++)
				{
					int a0 = t[4 * c], a1 = t[4 * c + 1], a2 = t[4 * c + 2], a3 = t[4 * c + 3];
					t[4 * c] = mul(a0, 2) ^ mul(a1, 3) ^ a2 ^ a3;
					t[4 * c + 1] = a0 ^ mul(a1, 2) ^ mul(a2, 3) ^ a3;
					t[4 * c + 2] = a0 ^ a1 ^ mul(a2, 2) ^ mul(a3, 3);
					t[4 * c + 3] = mul(a0, 3) ^ a1 ^ a2 ^ mul(a3, 2);
				}
			System.arraycopy(t, 0, s, 0, t.length);
			addRoundKey(s, keys, round, nb);
		}
		for (int i = 0; i < s.length; i++)
			block[i] = (byte)s[i];
	}

	/** Decrypts the first blockBytes bytes of block in place with the round keys in reverse order. */
	static void decryptBlock(byte[] block, int[] keys, int rounds, int blockBytes)
	{
		int nb = blockBytes / 4;
		int[] s = load(block, nb);
		addRoundKey(s, keys, 0, nb);
		int[] t = new int[4 * nb];
		for (int round = 1; round <= rounds; round++)
		{
			// inverse ShiftRows and SubBytes, the round key, then inverse MixColumns
			for (int c = 0; c < nb; c++)
				for (int r = 0; r < 4; r++)
					t[4 * ((c + (r == 0 ? 0 : shift(r, nb))) % nb) + r] = INV_SBOX[s[4 * c + r]];
			System.arraycopy(t, 0, s, 0, t.length);
			addRoundKey(s, keys, round, nb);
			if (round != rounds)
				for (int c = 0; c < nb; c++)
				{
					int a0 = s[4 * c], a1 = s[4 * c + 1], a2 = s[4 * c + 2], a3 = s[4 * c + 3];
					s[4 * c] = mul(a0, 14) ^ mul(a1, 11) ^ mul(a2, 13) ^ mul(a3, 9);
					s[4 * c + 1] = mul(a0, 9) ^ mul(a1, 14) ^ mul(a2, 11) ^ mul(a3, 13);
					s[4 * c + 2] = mul(a0, 13) ^ mul(a1, 9) ^ mul(a2, 14) ^ mul(a3, 11);
					s[4 * c + 3] = mul(a0, 11) ^ mul(a1, 13) ^ mul(a2, 9) ^ mul(a3, 14);
				}
		}
		for (int i = 0; i < s.length; i++)
			block[i] = (byte)s[i];
	}
}
