package CalnoFen;

/**
 * SHA256 hash engine.
 */
public class Sha256Digest extends HashEngine
{
	public Sha256Digest() throws CryptoException
	{
		super("SHA256", null);
	}
}
