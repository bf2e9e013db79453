package CalnoFen;

/**
 * SHA224 hash engine.
 */
public class Sha224Digest extends HashEngine
{
	public Sha224Digest() throws CryptoException
	{
		super("SHA224", null);
	}
}
