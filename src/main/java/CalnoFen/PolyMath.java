package CalnoFen;

/**
 * Arithmetic on ML-KEM polynomials (FIPS 203): NTT and its inverse, products in the NTT
 * domain, compression and the byte encodings.
 */
final class PolyMath
{
	static final int Q = 3329;
	private static final int[] ZETAS = new int[128];
	private static final int[] GAMMAS = new int[128];

	static
	{
		for (int i = 0; i < 128; i++)
		{
			int rev = Integer.reverse(i) >>> 25;
			ZETAS[i] = pow(17, rev);
			GAMMAS[i] = pow(17, 2 * rev + 1);
		}
	}

	private PolyMath()
	{
	}

	private static int pow(int base, int exp)
	{
		long r = 1;
		for (int i = 0; i < exp; i++)
			r = r * base % Q;
		return (int)r;
	}

	/** x mod q in [0, q). */
	static int reduce(int x)
	{
		int r = x % Q;
		return r < 0 ? r + Q : r;
	}

	static void ntt(Poly p)
	{
		int[] f = p.coefficients;
		int k = 1;
		for (int len = 128; len >= 2; len >>= 1)
			for (int start = 0; start < 256; start += 2 * len)
			{
				int zeta = ZETAS[k++];
				for (int j = start; j < start + len; j++)
				{
					int t = (int)((long)zeta * f[j + len] % Q);
					f[j + len] = reduce(f[j] - t);
					f[j] = reduce(f[j] + t);
				}
			}
	}

	static void invNtt(Poly p)
	{
		int[] f = p.coefficients;
		int k = 127;
		for (int len = 2; len <= 128; len <<= 1)
			for (int start = 0; start < 256; start += 2 * len)
			{
				int zeta = ZETAS[k--];
				for (int j = start; j < start + len; j++)
				{
					int t = f[j];
					f[j] = reduce(t + f[j + len]);
					f[j + len] = (int)((long)zeta * reduce(f[j + len] - t) % Q);
				}
			}
		for (int j = 0; j < 256; j++)
			f[j] = (int)((long)f[j] * 3303 % Q);
	}

	/** out += a * b in the NTT domain. */
	private static void multiplyAdd(Poly out, Poly a, Poly b)
	{
		int[] r = out.coefficients, x = a.coefficients, y = b.coefficients;
		for (int i = 0; i < 128; i++)
		{
			long a0 = x[2 * i], a1 = x[2 * i + 1], b0 = y[2 * i], b1 = y[2 * i + 1];
			r[2 * i] = reduce((int)((r[2 * i] + a0 * b0 + (a1 * b1 % Q) * GAMMAS[i]) % Q));
			r[2 * i + 1] = reduce((int)((r[2 * i + 1] + a0 * b1 + a1 * b0) % Q));
		}
	}

	/** out = sum of a[i] * b[i] in the NTT domain. */
	static void innerProduct(Poly out, PolyVector a, PolyVector b)
	{
		java.util.Arrays.fill(out.coefficients, 0);
		for (int i = 0; i < a.elements.length; i++)
			multiplyAdd(out, a.elements[i], b.elements[i]);
	}

	/** out = sum over j of a[j] * b[j] (NTT domain), for rows of a matrix. */
	static void innerProduct(Poly out, Poly[] a, PolyVector b)
	{
		java.util.Arrays.fill(out.coefficients, 0);
		for (int j = 0; j < a.length; j++)
			multiplyAdd(out, a[j], b.elements[j]);
	}

	static void add(Poly a, Poly b)
	{
		for (int i = 0; i < 256; i++)
			a.coefficients[i] = reduce(a.coefficients[i] + b.coefficients[i]);
	}

	static void subtract(Poly a, Poly b)
	{
		for (int i = 0; i < 256; i++)
			a.coefficients[i] = reduce(a.coefficients[i] - b.coefficients[i]);
	}

	/** Compress_d: round(2^d / q * x) mod 2^d. */
	static void compress(Poly p, int d)
	{
		for (int i = 0; i < 256; i++)
		{
			long x = reduce(p.coefficients[i]);
			p.coefficients[i] = (int)((((x << (d + 1)) + Q) / (2 * Q)) & ((1 << d) - 1));
		}
	}

	/** Decompress_d: round(q / 2^d * y). */
	static void decompress(Poly p, int d)
	{
		for (int i = 0; i < 256; i++)
			p.coefficients[i] = (int)(((long)p.coefficients[i] * Q + (1 << (d - 1))) >> d);
	}

	/** ByteEncode_bits: the coefficients as little-endian bit strings of the given width. */
	static void encodePoly(byte[] out, int offset, Poly p, int bits)
	{
		long acc = 0;
		int accBits = 0, pos = offset;
		for (int i = 0; i < 256; i++)
		{
			acc |= ((long)(p.coefficients[i] & ((1 << bits) - 1))) << accBits;
			accBits += bits;
			while (accBits >= 8)
			{
				out[pos++] = (byte)acc;
				acc >>>= 8;
				accBits -= 8;
			}
		}
	}

	/** ByteDecode_bits. */
	static void decodePoly(Poly p, byte[] in, int offset, int bits)
	{
		long acc = 0;
		int accBits = 0, pos = offset;
		for (int i = 0; i < 256; i++)
		{
			while (accBits < bits)
			{
				acc |= ((long)(in[pos++] & 0xff)) << accBits;
				accBits += 8;
			}
			p.coefficients[i] = (int)(acc & ((1 << bits) - 1));
			acc >>>= bits;
			accBits -= bits;
		}
	}
}
