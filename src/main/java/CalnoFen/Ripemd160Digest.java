package CalnoFen;

/**
 * RIPEMD160 hash engine.
 */
public class Ripemd160Digest extends HashEngine
{
	public Ripemd160Digest() throws CryptoException
	{
		super("RIPEMD160", null);
	}
}
