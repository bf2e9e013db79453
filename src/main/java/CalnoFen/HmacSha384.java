package CalnoFen;

/**
 * HMAC algorithm using SHA-384 as the hash component.
 */
public class HmacSha384 extends AbstractHmac
{
	public HmacSha384() throws CryptoException {				this(null);									}
	public HmacSha384(byte[] key) throws CryptoException {		super("SHA384", key);						}
}
