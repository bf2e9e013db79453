package CalnoFen;

/**
 * SHA1 hash engine.
 */
public class Sha1Digest extends HashEngine
{
	public Sha1Digest() throws CryptoException
	{
		super("SHA1", null);
	}
}
