package CalnoFen;

/**
 * Hex digests of byte arrays.
 */
final class DigestUtil
{
	private DigestUtil()
	{
	}

	/** The lower-case hex digest of data for the hash algorithm (MD5, SHA1, SHA256, ...); "" for null data. */
	static String hexDigest(String algorithm, byte[] data)
	{
		if (data == null)
			return "";
		HashEngine h = new HashEngine(algorithm, null);
		byte[] d = h.digest(data);
		StringBuilder sb = new StringBuilder(d.length * 2);
		for (byte b : d)
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		return sb.toString();
	}
}
