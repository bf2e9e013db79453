package CalnoFen;

/**
 * HMAC algorithm using SHA256 as the hash component.
 */
public class HmacSha256 extends AbstractHmac
{
	public HmacSha256() throws CryptoException {				this(null);									}
	public HmacSha256(byte[] key) throws CryptoException {		super("SHA256", key);						}
}
