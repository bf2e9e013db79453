package CalnoFen;

/**
 * A hash function fed in pieces; the last piece computes the result.
 */
public interface HashProvider extends Cloneable
{
	void setAlgorithm(String algorithm) throws CryptoException;

	void update(byte[] buffer, int offset, int length, boolean last) throws CryptoException;

	void reset() throws CryptoException;

	byte[] getResult();

	Object clone() throws CloneNotSupportedException;

	/** Creates the hash for the algorithm name (BLAKE2b gets its variable-length form). */
	static HashProvider getInstance(String algorithm) throws CryptoException
	{
		if (algorithm.equalsIgnoreCase("blake2b"))
			return new Blake2bHash();
		HashProvider h = new HashDigest();
		h.setAlgorithm(algorithm);
		return h;
	}

	/** The result of the last computation of the hash. */
	static byte[] digest(HashProvider hash)
	{
		return hash.getResult();
	}
}
