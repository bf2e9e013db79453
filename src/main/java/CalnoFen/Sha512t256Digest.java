package CalnoFen;

/**
 * SHA512/256 hash engine.
 */
public class Sha512t256Digest extends HashEngine
{
	public Sha512t256Digest() throws CryptoException
	{
		super("SHA512/256", null);
	}
}
