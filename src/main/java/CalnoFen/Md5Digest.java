package CalnoFen;

/**
 * MD5 hash engine.
 */
public class Md5Digest extends HashEngine
{
	public Md5Digest() throws CryptoException
	{
		super("MD5", null);
	}
}
