package CalnoFen;

/**
 * SHA3-256 digest (Keccak with setKeccak(true)).
 */
public class Sha3_256Digest extends KeccakDigest
{
	public Sha3_256Digest()
	{
		super.version = 256;
		this.rateBytes = 136;
		super.initialize();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		final Sha3_256Digest d = new Sha3_256Digest();
		super.copyTo(d);
		return d;
	}
}
