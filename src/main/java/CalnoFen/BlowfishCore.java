package CalnoFen;

import java.math.BigInteger;

/**
 * Blowfish (Schneier, 1993) block function: the key schedule fills the 18-entry P-array and the
 * four S-boxes, then one 8-byte block is encrypted or decrypted in place. The initial P-array
 * and S-boxes are the hexadecimal digits of the fraction of pi, computed here (Machin's formula).
 */
final class BlowfishCore
{
	/** The first 18 + 4 * 256 32-bit words of the fraction of pi. */
	private static final int[] PI = new int[18 + 1024];

	static
	{
		int bits = PI.length * 32 + 64;
		BigInteger one = BigInteger.ONE.shiftLeft(bits);
		BigInteger pi = arctan(5, one).shiftLeft(4).subtract(arctan(239, one).shiftLeft(2));
		BigInteger frac = pi.subtract(BigInteger.valueOf(3).shiftLeft(bits)).shiftRight(64);
		for (int i = PI.length - 1; i >= 0; i--)
		{
			PI[i] = frac.intValue();
			frac = frac.shiftRight(32);
		}
	}

	private BlowfishCore()
	{
	}

	/** arctan(1/x) scaled by one. */
	private static BigInteger arctan(int x, BigInteger one)
	{
		BigInteger x2 = BigInteger.valueOf((long)x * x);
		BigInteger term = one.divide(BigInteger.valueOf(x));
		BigInteger sum = term;
		for (int k = 1; term.signum() != 0; k++)
		{
			term = term.divide(x2);
			BigInteger t = term.divide(BigInteger.valueOf(2 * k + 1));
			sum = (k & 1) == 1 ? sum.subtract(t) : sum.add(t);
		}
		return sum;
	}

	static void initKey(byte[] key, int[] p, int[] s1, int[] s2, int[] s3, int[] s4)
	{
		System.arraycopy(PI, 0, p, 0, 18);
		System.arraycopy(PI, 18, s1, 0, 256);
		System.arraycopy(PI, 18 + 256, s2, 0, 256);
		System.arraycopy(PI, 18 + 512, s3, 0, 256);
		System.arraycopy(PI, 18 + 768, s4, 0, 256);
		int j = 0;
		for (int i = 0; i < 18; i++)
		{
			int w = 0;
			for (int k = 0; k < 4; k++)
				w = (w << 8) | (key[j++ % key.length] & 0xff);
			p[i] ^= w;
		}
		byte[] block = new byte[8];
		int[][] boxes = { p, s1, s2, s3, s4 };
		for (int[] box : boxes)
			for (int i = 0; i < box.length; i += 2)
			{
				encryptBlock(block, p, s1, s2, s3, s4);
				box[i] = getInt(block, 0);
				box[i + 1] = getInt(block, 4);
			}
	}

	static void encryptBlock(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4)
	{
		int l = getInt(block, 0), r = getInt(block, 4);
		for (int i = 0; i < 16; i++)
		{
			l ^= p[i];
			r ^= f(l, s1, s2, s3, s4);
			int t = l; l = r; r = t;
		}
		putInt(block, 0, r ^ p[17]);
		putInt(block, 4, l ^ p[16]);
	}

	static void decryptBlock(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4)
	{
		int l = getInt(block, 0), r = getInt(block, 4);
		for (int i = 17; i > 1; i--)
		{
			l ^= p[i];
			r ^= f(l, s1, s2, s3, s4);
			int t = l; l = r; r = t;
		}
		putInt(block, 0, r ^ p[0]);
		putInt(block, 4, l ^ p[1]);
	}

	private static int f(int x, int[] s1, int[] s2, int[] s3, int[] s4)
	{
		return ((s1[x >>> 24] + s2[(x >>> 16) & 0xff]) ^ s3[(x >>> 8) & 0xff]) + s4[x & 0xff];
	}

	private static int getInt(byte[] b, int o)
	{
		return ((b[o] & 0xff) << 24) | ((b[o + 1] & 0xff) << 16) | ((b[o + 2] & 0xff) << 8) | (b[o + 3] & 0xff);
	}

	private static void putInt(byte[] b, int o, int v)
	{
		b[o] = (byte)(v >>> 24);
		b[o + 1] = (byte)(v >>> 16);
		b[o + 2] = (byte)(v >>> 8);
		b[o + 3] = (byte)v;
	}
}
