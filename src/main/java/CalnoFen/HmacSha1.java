package CalnoFen;

/**
 * HMAC algorithm using SHA1 as the hash component.
 */
public class HmacSha1 extends AbstractHmac
{
	public HmacSha1() throws CryptoException {				this(null);									}
	public HmacSha1(byte[] key) throws CryptoException {		super("SHA1", key);						}
}
