package CalnoFen;

/**
 * BLAKE2S hash engine.
 */
public class Blake2sDigest extends HashEngine
{
	public Blake2sDigest() throws CryptoException
	{
		super("BLAKE2S", null);
	}
}
