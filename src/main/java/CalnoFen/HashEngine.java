package CalnoFen;

import java.security.MessageDigest;

import org.bouncycastle.util.Memoable;

/**
 * Hash engine on the JDK's MessageDigest; algorithms the JDK lacks (MD4, RIPEMD-160, BLAKE2)
 * come from Bouncy Castle's lightweight digests.
 */
public class HashEngine extends DigestBase implements Cloneable
{
	private String algorithm = "";
	private MessageDigest md = null;
	private org.bouncycastle.crypto.Digest bc = null;

	public HashEngine()
	{
	}

	/**
	 * Create a hash engine for the given algorithm.
	 * @param algorithm e.g. MD5, SHA1, SHA256, SHA512/256, RIPEMD160, BLAKE2B
	 * @param state a saved state; only null (a fresh engine) is supported
	 */
	public HashEngine(String algorithm, byte[] state) throws CryptoException
	{
		if (state != null)
			throw new CryptoException("Cannot restore a saved " + algorithm + " hash state.");
		setAlgorithm(algorithm);
	}

	/** True when the library runs in FIPS compliance mode. */
	public static boolean isFipsMode()
	{
		return EmptyBytes.fipsMode;
	}

	public String getAlgorithm()
	{
		return algorithm;
	}

	public void setAlgorithm(String algorithm) throws CryptoException
	{
		String n = algorithm.toUpperCase().replace("-", "").replace("_", "");
		String jdk = null;
		md = null;
		bc = null;
		switch (n)
		{
			case "MD2": jdk = "MD2"; break;
			case "MD5": jdk = "MD5"; break;
			case "SHA": case "SHA1": jdk = "SHA-1"; break;
			case "SHA224": jdk = "SHA-224"; break;
			case "SHA256": jdk = "SHA-256"; break;
			case "SHA384": jdk = "SHA-384"; break;
			case "SHA512": jdk = "SHA-512"; break;
			case "SHA512/224": jdk = "SHA-512/224"; break;
			case "SHA512/256": jdk = "SHA-512/256"; break;
			case "SHA3224": jdk = "SHA3-224"; break;
			case "SHA3256": jdk = "SHA3-256"; break;
			case "SHA3384": jdk = "SHA3-384"; break;
			case "SHA3512": jdk = "SHA3-512"; break;
			case "MD4": bc = new org.bouncycastle.crypto.digests.MD4Digest(); break;
			case "RIPEMD160": case "MD160": bc = new org.bouncycastle.crypto.digests.RIPEMD160Digest(); break;
			case "BLAKE2B": bc = new org.bouncycastle.crypto.digests.Blake2bDigest(512); break;
			case "BLAKE2S": bc = new org.bouncycastle.crypto.digests.Blake2sDigest(256); break;
			default:
				throw new CryptoException("Could not create hash algorithm: \"" + algorithm + "\" not supported.");
		}
		if (jdk != null)
		{
			try
			{
				md = MessageDigest.getInstance(jdk);
			}
			catch (Exception e)
			{
				throw new CryptoException("Could not create hash algorithm: \"" + algorithm + "\" not supported.");
			}
		}
		this.algorithm = algorithm;
		this.length = 8 * (md != null ? md.getDigestLength() : bc.getDigestSize());
	}

	private void check() throws CryptoException
	{
		if (md == null && bc == null)
			throw new CryptoException("No hash algorithm is set.");
	}

	@Override
	public void reset() throws CryptoException
	{
		check();
		if (md != null)
			md.reset();
		else
			bc.reset();
	}

	@Override
	protected void update(byte[] input, int offset, int length) throws CryptoException
	{
		check();
		if (input == null || length == 0)
			return;
		if (md != null)
			md.update(input, offset, length);
		else
			bc.update(input, offset, length);
	}

	/** Feeds a whole buffer; when last is true the digest is computed and kept as the result. */
	public void update(byte[] input, boolean last) throws CryptoException
	{
		if (input != null)
			update(input, 0, input.length);
		if (last)
			this.result = computeResult();
	}

	/** Returns the digest of the data fed so far (computing it if that has not been done) and resets. */
	public byte[] digest() throws CryptoException
	{
		if (this.result == null || this.result.length == 0)
			this.result = computeResult();
		byte[] r = this.result;
		this.result = new byte[0];
		return r;
	}

	@Override
	protected byte[] computeResult() throws CryptoException
	{
		check();
		if (md != null)
			return md.digest();
		byte[] out = new byte[bc.getDigestSize()];
		bc.doFinal(out, 0);
		return out;
	}

	/** PBKDF2 (RFC 8018) with HMAC over the hash named after "hmac" in algorithm (e.g. HMACSHA256). */
	public static byte[] deriveHmac(String algorithm, byte[] password, byte[] salt, int iterations, int length) throws CipherException
	{
		String hash = algorithm.toLowerCase();
		hash = hash.substring(hash.indexOf("hmac") + 4);
		if (hash.startsWith("-") || hash.startsWith("_"))
			hash = hash.substring(1);
		if (hash.length() == 0)
			hash = "SHA1";
		javax.crypto.Mac mac;
		try
		{
			mac = javax.crypto.Mac.getInstance("Hmac" + hash.toUpperCase().replace("-", "").replace("_", ""));
			// HMAC pads short keys with zeros, so an empty password equals a single zero byte
			byte[] key = (password == null || password.length == 0) ? new byte[1] : password;
			mac.init(new javax.crypto.spec.SecretKeySpec(key, "HMAC"));
		}
		catch (Exception e)
		{
			throw new CipherException("Could not create keyed hash algorithm: \"" + algorithm + "\" not supported.");
		}
		if (salt == null)
			salt = new byte[0];
		if (iterations < 1)
			iterations = 1;
		int hLen = mac.getMacLength();
		byte[] out = new byte[length];
		for (int block = 1, pos = 0; pos < length; block++)
		{
			mac.update(salt);
			mac.update(new byte[] { (byte)(block >>> 24), (byte)(block >>> 16), (byte)(block >>> 8), (byte)block });
			byte[] u = mac.doFinal();
			byte[] t = u.clone();
			for (int i = 1; i < iterations; i++)
			{
				u = mac.doFinal(u);
				for (int j = 0; j < hLen; j++)
					t[j] ^= u[j];
			}
			int n = Math.min(hLen, length - pos);
			System.arraycopy(t, 0, out, pos, n);
			pos += n;
		}
		return out;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		HashEngine copy = (HashEngine)super.clone();
		if (md != null)
			copy.md = (MessageDigest)md.clone();
		if (bc instanceof Memoable)
			copy.bc = (org.bouncycastle.crypto.Digest)((Memoable)bc).copy();
		else if (bc != null)
		{
			try
			{
				copy.bc = bc.getClass().getConstructor(bc.getClass()).newInstance(bc);
			}
			catch (Exception e)
			{
				throw new CloneNotSupportedException(e.getMessage());
			}
		}
		copy.result = result.clone();
		return copy;
	}
}
