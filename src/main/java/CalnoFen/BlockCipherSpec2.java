package CalnoFen;

/**
 * Specification of a block cipher with a 128-bit key and 64-bit blocks.
 */
public class BlockCipherSpec2 extends BaseBlockCipher {

    /**
     * Creates the cipher specification in CBC mode.
     */
    public BlockCipherSpec2() {
        keySizes = new KeyParameter[] {
            new KeyParameter(128, 128, 0) };
        blockSizes = new KeyParameter[] {
            new KeyParameter(64, 64, 0) };
        blockSize = 64;
        feedbackSize = 64;
        keySize = 128;
        mode = 1;
        padding = 1;
    }

    /**
     * Return a new Decryptor object using this cipher.
     * 
     * @param key to use
     * @param iv to use
     * @return the object
     */
    @Override
	public CipherEngine createDecryptor(final byte[] key, final byte[] iv) throws ConnectionException {
        return new BlockDecryptor(key, iv, mode, padding, feedbackSize);
    }

    /**
     * Return a new Encryptor object using this cipher.
     * 
     * @param key to use
     * @param iv to use
     * @return the object
     */
    @Override
	public CipherEngine createEncryptor(final byte[] key, final byte[] iv) throws ConnectionException {
        return new BlockEncryptor(key, iv, mode, padding, feedbackSize);
    }

    /**
     * Generate new random key of the cipher's key length.
     * 
     * @exception ConnectionException if key cannot be generated
     */
    @Override
	public void generateKey() throws ConnectionException {
		setKey(DigestRegistry.randomBytes(keySize / 8));
    }

    /**
     * Generate new IV.
     * 
     * @exception ConnectionException if IV cannot be generated
     */
    @Override
	public void generateIv() throws ConnectionException {
		setIv(DigestRegistry.randomBytes(blockSize / 8));
    }

    /**
     * Initialize using the given key.
     * 
     * @param key to set
     */
    @Override
	public void setKey(final byte[] key) throws ConnectionException {
        super.setKey(key);
    }
}
