package CalnoFen;

/**
 * SHA512/224 hash engine.
 */
public class Sha512t224Digest extends HashEngine
{
	public Sha512t224Digest() throws CryptoException
	{
		super("SHA512/224", null);
	}
}
