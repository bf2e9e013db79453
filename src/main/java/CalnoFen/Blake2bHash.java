package CalnoFen;

import org.bouncycastle.crypto.digests.Blake2bDigest;

/**
 * BLAKE2b (RFC 7693) with a digest length of 1 to 64 bytes, as used by Argon2.
 */
public class Blake2bHash implements HashProvider
{
	private int digestLength = 64;
	private Blake2bDigest digest = new Blake2bDigest(512);
	private byte[] result = new byte[0];

	public static Blake2bHash getInstance()
	{
		return new Blake2bHash();
	}

	/** Sets the digest length in bytes (1 to 64) and restarts the hash. */
	public void setDigestLength(int length) throws CryptoException
	{
		if (length < 1 || length > 64)
			throw new CryptoException("BLAKE2b digest length must be between 1 and 64 bytes.");
		digestLength = length;
		digest = new Blake2bDigest(length * 8);
	}

	@Override
	public void setAlgorithm(String algorithm) throws CryptoException
	{
		if (!algorithm.equalsIgnoreCase("blake2b"))
			throw new CryptoException("Could not create hash algorithm: \"" + algorithm + "\" not supported.");
		reset();
	}

	/** Feeds data; dest (if given) receives a copy of the input. */
	public int update(byte[] buffer, int offset, int length, byte[] dest, int destOffset)
	{
		digest.update(buffer, offset, length);
		if (dest != null)
			System.arraycopy(buffer, offset, dest, destOffset, length);
		return length;
	}

	/** Feeds the last data and computes the result. */
	public void updateLast(byte[] buffer, int offset, int length)
	{
		digest.update(buffer, offset, length);
		result = new byte[digestLength];
		digest.doFinal(result, 0);
	}

	@Override
	public void update(byte[] buffer, int offset, int length, boolean last)
	{
		if (last)
			updateLast(buffer, offset, length);
		else
			update(buffer, offset, length, null, 0);
	}

	@Override
	public void reset()
	{
		digest.reset();
		result = new byte[0];
	}

	@Override
	public byte[] getResult()
	{
		return result;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		Blake2bHash copy = new Blake2bHash();
		copy.digestLength = digestLength;
		copy.digest = new Blake2bDigest(digest);
		copy.result = result.clone();
		return copy;
	}
}
