package CalnoFen;

import java.security.MessageDigest;

/**
 * A digest computed by a named JCA provider (e.g. the FIPS provider BCFIPS).
 */
class FipsDigest extends DigestBase
{
	private final MessageDigest md;

	public FipsDigest(String algorithm, String provider) throws CryptoException
	{
		try
		{
			md = MessageDigest.getInstance(jcaName(algorithm), provider);
		}
		catch (Exception e)
		{
			throw new CryptoException("Could not create hash algorithm \"" + algorithm + "\" of provider " + provider + ": " + e.getMessage());
		}
		this.length = md.getDigestLength() * 8;
	}

	/** sha1, sha-256, ... as JCA names (SHA-1, SHA-256, ...). */
	static String jcaName(String algorithm)
	{
		String n = algorithm.toUpperCase().replace("-", "");
		return n.startsWith("SHA") ? "SHA-" + n.substring(3) : n;
	}

	@Override
	public void reset()
	{
		md.reset();
	}

	@Override
	protected void update(byte[] input, int offset, int length)
	{
		md.update(input, offset, length);
	}

	@Override
	protected byte[] computeResult()
	{
		return md.digest();
	}
}
