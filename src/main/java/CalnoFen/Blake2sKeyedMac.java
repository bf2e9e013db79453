package CalnoFen;

/**
 * 
 * Blake2sKeyedMac computes keyed BLAKE2s hashes.
 * 
 */
public class Blake2sKeyedMac extends AbstractHmac {

	/**
	 * Initializes a new instance of the Blake2sKeyedMac class without a key.
	 */
	public Blake2sKeyedMac() throws CipherException
	{
		this(null);
	}


	/**
	 * Initializes a new instance of the Blake2sKeyedMac class with the given key.
	 * 
	 * @param key The key to hash with.
	 */
	public Blake2sKeyedMac(byte[] key) throws CipherException
	{
		super("BLAKE2S", key);
	}

}
