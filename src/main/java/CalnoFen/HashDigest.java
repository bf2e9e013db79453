/*
 * Wraps a DigestBase chosen by name behind HashProvider. setAlgorithm creates and resets the
 * digest, update streams bytes into it and stores the finished hash when the last chunk arrives,
 * and getResult returns that stored array. setAlgorithm must run before update or reset, because
 * digest starts unset. copy duplicates the running digest state for a subset of the supported
 * algorithms.
 */
package CalnoFen;

public class HashDigest implements HashProvider
{
	private DigestBase digest;
	/**
	 * Stays empty until an update with last set to true, and reset empties it again.
	 */
	private byte[] result = new byte [0];

	@Override
	public void setAlgorithm(String algorithm) throws CryptoException
	{
		// Algorithm names are matched case-insensitively
		String algo = algorithm.toLowerCase();

		// Matching runs on the lowercased name, so "SHA-256" matches "sha-256" and selects
		// Sha256Digest.
		if(algo.equals("sha1") || algo.equals("sha-1"))
			digest = new Sha1Digest();
		else if(algo.equals("md2"))
			digest = new Md2Digest();
		else if(algo.equals("md4"))
			digest = new Md4Digest();
		else if(algo.equals("md5"))
			digest = new Md5Digest();
		else if(algo.equals("md5sha1"))
			digest = new Md5Sha1Digest();
		else if(algo.equals("sha224") || algo.equals("sha-224"))
			digest = new Sha224Digest();
		else if(algo.equals("sha256") || algo.equals("sha-256"))
			digest = new Sha256Digest();
		else if(algo.equals("sha384") || algo.equals("sha-384"))
			digest = new Sha384Digest();
		else if(algo.equals("sha512") || algo.equals("sha-512"))
			digest = new Sha512Digest();
		else if(algo.equals("sha512/224") || algo.equals("sha-512/224"))
			digest = new Sha512t224Digest();
		else if(algo.equals("sha512/256") || algo.equals("sha-512/256"))
			digest = new Sha512t256Digest();
		else if(algo.equals("ripemd160") || algo.equals("ripemd-160") || algo.equals("md160"))
			digest = new Ripemd160Digest();
		else if(algo.equals("sha3_224") || algo.equals("sha3-224"))
			digest = new Sha3_224Digest();
		else if(algo.equals("sha3_256") || algo.equals("sha3-256"))
			digest = new Sha3_256Digest();
		else if(algo.equals("sha3_384") || algo.equals("sha3-384"))
			digest = new ExtendedCodec();
		else if(algo.equals("sha3_512") || algo.equals("sha3-512"))
			digest = new KeccakDigest();
		else if(algo.equals("keccak224"))
        {
            // The keccak names reuse the matching SHA-3 classes, switched by setKeccak(true).
            digest = new Sha3_224Digest();
			((Sha3_224Digest)digest).setKeccak(true);
        }
		else if(algo.equals("keccak256"))
        {
            digest = new Sha3_256Digest();
			((Sha3_256Digest)digest).setKeccak(true);
        }
		else if(algo.equals("keccak384"))
        {
            digest = new ExtendedCodec();
			((ExtendedCodec)digest).setKeccak(true);
        }
		else if(algo.equals("keccak512"))
        {
            digest = new KeccakDigest();
			((KeccakDigest)digest).setKeccak(true);
        }
		else if(algo.equals("shake256"))
			digest = new Sha3Config();
		else if(algo.equals("shake128"))
			digest = new DefaultSessionSettings();
		else if(algo.equals("blake2b"))
			digest = new Blake2bDigest();
		else if(algo.equals("blake2s"))
			digest = new Blake2sDigest();
		else
			throw new CryptoException("Could not create hash algorithm: \"" + algorithm + "\" not supported.");

		// The new digest starts from a clean state. An unsupported name throws before this line,
		// so the previous digest stays in place.
		digest.reset();
	}

	@Override
	public void update(byte[] buffer, int offset, int length, boolean last) throws CryptoException
	{
		// Only the final chunk produces a result, and earlier chunks leave any previously stored
		// hash untouched until then.
		if(last)
		{
			digest.updateAndGetResult(buffer, offset, length);
			result = digest.getResult();
		}
		else
			digest.processBytes(buffer, offset, length, null, 0);
	}

	@Override
	public void reset() throws CryptoException
	{
		// Clears both the running digest state and the stored hash.
		digest.reset();
		result = new byte[0];
	}

	@Override
	public byte[] getResult()
	{
		// Returns the stored array itself, so changes made by a caller alter what later calls
		// return.
		return result;
	}

	/**
	 * Copy.
	 *
	 * @return a copy of this hash with a cloned digest state
	 */
	public HashProvider copy() throws AsnException {
		// Only the digest state is cloned; the copy's stored result starts empty.
		HashDigest ret = new HashDigest();

		try
		{
			// Only these seven digest types are cloned. Any other type throws AsnException, and
			// the catch wraps that, like any clone failure, in a new AsnException.
			if (digest instanceof Md5Digest)
				ret.digest = (DigestBase) ((Md5Digest)digest).clone();
			else if (digest instanceof Sha1Digest)
				ret.digest = (DigestBase) ((Sha1Digest)digest).clone();
			else if (digest instanceof Sha256Digest)
				ret.digest = (DigestBase) ((Sha256Digest)digest).clone();
			else if (digest instanceof Sha512Digest)
				ret.digest = (DigestBase) ((Sha512Digest)digest).clone();
			else if (digest instanceof Ripemd160Digest)
				ret.digest = (DigestBase) ((Ripemd160Digest)digest).clone();
			else if (digest instanceof Sha3_256Digest)
				ret.digest = (DigestBase) ((Sha3_256Digest)digest).clone();
			else if (digest instanceof KeccakDigest)
				ret.digest = (DigestBase) ((KeccakDigest)digest).clone();
			else
				throw new AsnException("Cannot create hash algorithm.");
		}
		catch (Exception e)
		{
			throw new AsnException(e);
		}

		return ret;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Delegates to copy, so the same set of digest types can be cloned.
		return copy();
	}

}
