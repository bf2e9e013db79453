package CalnoFen;

/**
 * SHA3-224 digest (Keccak with setKeccak(true)).
 */
public class Sha3_224Digest extends KeccakDigest
{
	public Sha3_224Digest()
	{
		super.version = 224;
		this.rateBytes = 144;
		super.initialize();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		final Sha3_224Digest d = new Sha3_224Digest();
		super.copyTo(d);
		return d;
	}
}
