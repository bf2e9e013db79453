package CalnoFen;

import java.security.MessageDigest;

import org.bouncycastle.crypto.digests.SHAKEDigest;

/**
 * ML-KEM (FIPS 203) sampling, hashing, matrix and vector operations and the 12-bit vector
 * encoding.
 */
final class PolyCodec
{
	private PolyCodec()
	{
	}

	private static void sha3(String algorithm, byte[] out, byte[] in, int offset, int length)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(in, offset, length);
			byte[] d = md.digest();
			System.arraycopy(d, 0, out, 0, d.length);
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new CryptoException(algorithm + " is not available.");
		}
	}

	/** G: SHA3-512. */
	static void hash512(byte[] out, byte[] in, int offset, int length)
	{
		sha3("SHA3-512", out, in, offset, length);
	}

	/** H: SHA3-256. */
	static void hash256(byte[] out, byte[] in, int offset, int length)
	{
		sha3("SHA3-256", out, in, offset, length);
	}

	/** The matrix A (NTT domain): A[i][j] = SampleNTT(rho || j || i). */
	static Poly[][] generateMatrix(MlKemParameters params, byte[] rho)
	{
		int k = params.rank;
		Poly[][] a = new Poly[k][k];
		byte[] buf = new byte[168];
		for (int i = 0; i < k; i++)
			for (int j = 0; j < k; j++)
			{
				Poly p = new Poly();
				SHAKEDigest xof = new SHAKEDigest(128);
				xof.update(rho, 0, 32);
				xof.update((byte)j);
				xof.update((byte)i);
				int n = 0;
				while (n < 256)
				{
					xof.doOutput(buf, 0, buf.length);
					for (int b = 0; b + 2 < buf.length && n < 256; b += 3)
					{
						int d1 = (buf[b] & 0xff) | ((buf[b + 1] & 0x0f) << 8);
						int d2 = ((buf[b + 1] & 0xff) >>> 4) | ((buf[b + 2] & 0xff) << 4);
						if (d1 < PolyMath.Q)
							p.coefficients[n++] = d1;
						if (d2 < PolyMath.Q && n < 256)
							p.coefficients[n++] = d2;
					}
				}
				a[i][j] = p;
			}
		return a;
	}

	/** SamplePolyCBD over PRF(seed, nonce); the secret/error width when first, else the noise width. */
	static void samplePoly(Poly p, MlKemParameters params, byte[] seed, int nonce, boolean first)
	{
		int eta = first ? params.noise1 : params.noise2;
		byte[] b = new byte[64 * eta];
		SHAKEDigest prf = new SHAKEDigest(256);
		prf.update(seed, 0, 32);
		prf.update((byte)nonce);
		prf.doFinal(b, 0, b.length);
		for (int i = 0; i < 256; i++)
		{
			int x = 0, y = 0;
			for (int j = 0; j < eta; j++)
			{
				x += bit(b, 2 * i * eta + j);
				y += bit(b, 2 * i * eta + eta + j);
			}
			p.coefficients[i] = PolyMath.reduce(x - y);
		}
	}

	private static int bit(byte[] b, int index)
	{
		return (b[index >>> 3] >>> (index & 7)) & 1;
	}

	/** ByteEncode_12 of each polynomial. */
	static void encodeVector(byte[] out, int offset, PolyVector vec)
	{
		for (int i = 0; i < vec.elements.length; i++)
			PolyMath.encodePoly(out, offset + 384 * i, vec.elements[i], 12);
	}

	/** ByteDecode_12 of each polynomial; false when a coefficient is not below q. */
	static boolean decodeVector(PolyVector vec, byte[] in, int offset)
	{
		for (int i = 0; i < vec.elements.length; i++)
		{
			PolyMath.decodePoly(vec.elements[i], in, offset + 384 * i, 12);
			for (int c : vec.elements[i].coefficients)
				if (c >= PolyMath.Q)
					return false;
		}
		return true;
	}

	/** t = A * s + e (NTT domain), stored in e. */
	static void computeT(PolyVector e, Poly[][] a, PolyVector s, int rank)
	{
		Poly t = new Poly();
		for (int i = 0; i < rank; i++)
		{
			PolyMath.innerProduct(t, a[i], s);
			PolyMath.add(e.elements[i], t);
		}
	}

	/** u = NTT^-1(A^T * r). */
	static void mulMatrix(PolyVector u, Poly[][] a, PolyVector r, int rank)
	{
		for (int i = 0; i < rank; i++)
		{
			Poly[] column = new Poly[rank];
			for (int j = 0; j < rank; j++)
				column[j] = a[j][i];
			PolyMath.innerProduct(u.elements[i], column, r);
			PolyMath.invNtt(u.elements[i]);
		}
	}

	static void addVectors(PolyVector a, PolyVector b)
	{
		for (int i = 0; i < a.elements.length; i++)
			PolyMath.add(a.elements[i], b.elements[i]);
	}

	/** Compresses each polynomial to the given width. */
	static void reduceVector(PolyVector vec, int bits)
	{
		for (Poly p : vec.elements)
			PolyMath.compress(p, bits);
	}
}
