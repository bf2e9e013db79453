package CalnoFen;

import java.security.SecureRandom;

/**
 * Static helpers of the crypto classes: random bytes, digests by name, digest results and
 * sizes, key size checks and one-shot HMACs.
 */
final class DigestRegistry
{
	private static final SecureRandom RANDOM = new SecureRandom();

	private DigestRegistry()
	{
	}

	/** Returns count random bytes. */
	static byte[] randomBytes(int count)
	{
		byte[] b = new byte[count];
		RANDOM.nextBytes(b);
		return b;
	}

	/** Creates the digest for an algorithm name such as SHA1, SHA-256, MD5, RIPEMD160, BLAKE2S, SHA3-256. */
	static DigestBase create(String name) throws CryptoException
	{
		if (name == null)
			throw new CryptoException("Could not create hash algorithm: no name given.");
		switch (name.toUpperCase().replace("-", "").replace("_", ""))
		{
			case "SHA3224": return new Sha3_224Digest();
			case "SHA3256": return new Sha3_256Digest();
			case "SHA3384": return new ExtendedCodec();
			case "SHA3512": return new KeccakDigest();
			case "MD5SHA1": return new Md5Sha1Digest();
			default: return new HashEngine(name, null);
		}
	}

	/** The last result of the digest. */
	static byte[] getHash(DigestBase digest)
	{
		return digest.getResult();
	}

	/** The size of the digest's result in bits. */
	static int getHashBits(DigestBase digest)
	{
		return digest.getLength();
	}

	/** The size of the digest's result in bits. */
	static int getHashSize(DigestBase digest)
	{
		return digest.getLength();
	}

	/** True when size (bits) is in one of the ranges. */
	static boolean isValidKeySize(KeyParameter[] ranges, int size)
	{
		if (ranges == null)
			return false;
		for (KeyParameter r : ranges)
			if (r.contains(size))
				return true;
		return false;
	}

	/** Throws the error for a key size outside the ranges. */
	static void rejectKeySize(KeyParameter[] ranges) throws CipherException
	{
		StringBuilder sb = new StringBuilder();
		if (ranges != null)
			for (KeyParameter r : ranges)
			{
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(r.getMinSize());
				if (r.getMaxSize() != r.getMinSize())
					sb.append('-').append(r.getMaxSize());
			}
		throw new CipherException("Invalid key size. Legal key sizes (bits): " + sb + ".");
	}

	/** The HMAC of data with key; algorithm e.g. HMACSHA256, HMACSHA1, HMACMD5. */
	static byte[] computeMac(String algorithm, byte[] key, byte[] data) throws CryptoException
	{
		HmacKeyedHash mac = new HmacKeyedHash();
		mac.putNamed(algorithm, key);
		mac.send(data, 0, data.length, true);
		return mac.receive();
	}
}
