package CalnoFen;

/**
 * BLAKE2B hash engine.
 */
public class Blake2bDigest extends HashEngine
{
	public Blake2bDigest() throws CryptoException
	{
		super("BLAKE2B", null);
	}
}
