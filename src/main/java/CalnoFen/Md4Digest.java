package CalnoFen;

/**
 * MD4 hash engine.
 */
public class Md4Digest extends HashEngine
{
	public Md4Digest() throws CryptoException
	{
		super("MD4", null);
	}
}
