package CalnoFen;

/**
 * HMAC algorithm using SHA224 as the hash component.
 */
public class HmacSha224 extends AbstractHmac
{
	public HmacSha224() throws CryptoException {				this(null);									}
	public HmacSha224(byte[] key) throws CryptoException {		super("SHA224", key);						}
}
