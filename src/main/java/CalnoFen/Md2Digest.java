package CalnoFen;

/**
 * MD2 hash engine.
 */
public class Md2Digest extends HashEngine
{
	public Md2Digest() throws CryptoException
	{
		super("MD2", null);
	}
}
