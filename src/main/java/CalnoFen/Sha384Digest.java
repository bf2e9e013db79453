package CalnoFen;

/**
 * SHA384 hash engine.
 */
public class Sha384Digest extends HashEngine
{
	public Sha384Digest() throws CryptoException
	{
		super("SHA384", null);
	}
}
