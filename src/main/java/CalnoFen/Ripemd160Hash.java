package CalnoFen;

/**
 * HMAC algorithm using RIPEMD160 as the hash component.
 */
public class Ripemd160Hash extends AbstractHmac
{
	public Ripemd160Hash() throws CryptoException {				this(null);									}
	public Ripemd160Hash(byte[] key) throws CryptoException {		super("RIPEMD160", key);						}
}
