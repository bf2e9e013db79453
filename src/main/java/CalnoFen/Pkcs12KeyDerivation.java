package CalnoFen;

import java.nio.charset.StandardCharsets;

/**
 * The PKCS#12 key derivation (RFC 7292 appendix B.2): keys (ID 1) and IVs (ID 2) from a
 * password (as a null-terminated BMPString), a salt and an iteration count.
 */
class Pkcs12KeyDerivation
{
	private int iterations = 1;
	private String hashAlgorithm = "SHA1";
	private byte[] password = new byte[0];

	public void setIterations(int iterations)
	{
		this.iterations = iterations;
	}

	public void setHashAlgorithm(String hashAlgorithm)
	{
		this.hashAlgorithm = hashAlgorithm;
	}

	public void setPassword(String password)
	{
		if (password == null || password.length() == 0)
			this.password = new byte[0];
		else
		{
			byte[] b = password.getBytes(StandardCharsets.UTF_16BE);
			this.password = new byte[b.length + 2];
			System.arraycopy(b, 0, this.password, 0, b.length);
		}
	}

	public byte[] deriveKey(byte[] salt, int length)
	{
		return derive(1, salt, length);
	}

	public byte[] deriveIv(byte[] salt, int length)
	{
		return derive(2, salt, length);
	}

	private static byte[] fill(byte[] src, int v)
	{
		if (src.length == 0)
			return src;
		byte[] r = new byte[v * ((src.length + v - 1) / v)];
		for (int i = 0; i < r.length; i++)
			r[i] = src[i % src.length];
		return r;
	}

	private byte[] derive(int id, byte[] salt, int length)
	{
		HashEngine h = new HashEngine(hashAlgorithm, null);
		int u = h.getLength() / 8;
		int v = u <= 32 ? 64 : 128;
		byte[] d = new byte[v];
		java.util.Arrays.fill(d, (byte)id);
		byte[] s = fill(salt == null ? new byte[0] : salt, v);
		byte[] p = fill(password, v);
		byte[] i = new byte[s.length + p.length];
		System.arraycopy(s, 0, i, 0, s.length);
		System.arraycopy(p, 0, i, s.length, p.length);
		byte[] out = new byte[length];
		for (int pos = 0; pos < length; )
		{
			byte[] a = h.digest(concat(d, i));
			for (int r = 1; r < iterations; r++)
				a = h.digest(a);
			int n = Math.min(u, length - pos);
			System.arraycopy(a, 0, out, pos, n);
			pos += n;
			if (pos >= length)
				break;
			byte[] b = fill(a, v);
			for (int j = 0; j < i.length; j += v)
			{
				int carry = 1;
				for (int k = v - 1; k >= 0; k--)
				{
					int x = (i[j + k] & 0xff) + (b[k] & 0xff) + carry;
					i[j + k] = (byte)x;
					carry = x >>> 8;
				}
			}
		}
		return out;
	}

	private static byte[] concat(byte[] a, byte[] b)
	{
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
