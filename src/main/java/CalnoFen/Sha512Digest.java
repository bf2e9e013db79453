package CalnoFen;

/**
 * SHA-512 hash engine.
 */
public class Sha512Digest extends HashEngine 
{
	//
	// Ctor's
	//

    /**
     * Create a hash engine for SHA-512 algorithm.
     * 
     * @exception ConnectionException
     *            hash engine could not be created.
     */
    public Sha512Digest() throws CryptoException
    {
        this(null);
    }

    /**
     * Create a hash engine from a state represented in a byte array.
     * 
     * @param state
     *            the byte array containing the serialized state of the hash
     *            engine, or null.
     * 
     * @exception ConnectionException
     *            the hash engine could not be created.
     */

    public Sha512Digest(byte[] state) throws CryptoException
	{
		super("SHA512", state);
    }		
}
