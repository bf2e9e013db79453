package CalnoFen;

/**
 * A mask generation function (as in PKCS#1 OAEP/PSS).
 */
public abstract class MaskGenerator
{
	/** Generates a mask of the given length from the seed. */
	public abstract byte[] generateBytes(byte[] seed, int length) throws Exception;
}
