package CalnoFen;

/**
 * The MD5 and SHA-1 digests of the same data, concatenated (36 bytes), as used by TLS 1.0/1.1 signatures.
 */
public class Md5Sha1Digest extends DigestBase implements Cloneable
{
	private HashEngine md5;
	private HashEngine sha1;

	public Md5Sha1Digest() throws CryptoException
	{
		md5 = new Md5Digest();
		sha1 = new Sha1Digest();
		this.length = 288;
	}

	@Override
	public void reset() throws CryptoException
	{
		md5.reset();
		sha1.reset();
	}

	@Override
	protected void update(byte[] input, int offset, int length) throws CryptoException
	{
		md5.update(input, offset, length);
		sha1.update(input, offset, length);
	}

	@Override
	protected byte[] computeResult() throws CryptoException
	{
		byte[] a = md5.computeResult();
		byte[] b = sha1.computeResult();
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		Md5Sha1Digest copy = (Md5Sha1Digest)super.clone();
		copy.md5 = (HashEngine)md5.clone();
		copy.sha1 = (HashEngine)sha1.clone();
		return copy;
	}
}
