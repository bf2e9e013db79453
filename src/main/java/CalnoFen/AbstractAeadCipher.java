/*
 * Holds the nonce, associated data and tag length for an authenticated cipher, and turns them into
 * MacCipher objects through two abstract factories that subclasses supply. Encryptors come from
 * createCipher, which gets no associated data. Decryptors come from createCipherWithAad, which
 * gets the current aad array. Only the no-argument encryptor calls initialize when no key is set
 * yet. The overloads that take an external key and IV skip the stored key and IV but still use the
 * stored nonce.
 */
package CalnoFen;

public abstract class AbstractAeadCipher extends PaddedCipher {

    protected byte[] aad = new byte[0];
    private byte[] nonce = new byte[0];
    private int tagLength;
    protected KeyParameter[] lengthRanges = null;

    public void setNonce(byte[] nonce) {
        // Keeps a copy, so later changes to the caller's array do not alter the nonce used by
        // ciphers created afterwards.
        this.nonce = (byte[]) nonce.clone();
    }

    public int getTagLength() {
        return this.tagLength;
    }

    @Override
    public void setTagSize(int bits) {
        // The value is passed through unchanged, so it is checked as is against the same ranges as
        // setTagLength.
        setTagLength(bits);
    }

    public void setTagLength(int value) throws CryptoException {
        // Zero is accepted without looking at the ranges. Any other value must appear in one of
        // lengthRanges, so that array must be set before a nonzero length is given.
        if (!(value == 0 || isValidTagLength(value))) {
            throw new CryptoException("Tag length is not valid.");
        }
        this.tagLength = value;
    }

    @Override
    public void setIv(byte[] iv) {
        this.iv = (byte[]) iv.clone();
    }

    public abstract MacCipher createCipher(byte keyData[], byte iv[], byte externalNonce[]) throws CryptoException;

    public abstract MacCipher createCipherWithAad(byte keyData[], byte iv[], byte externalNonce[], byte aad[]) throws CryptoException;

    @Override
    public BufferedCipher createEncryptor() throws CryptoException {
        if (this.key == null) {
            // Only this path sets up a key on demand; it must come before createCipherFor, which
            // receives the key field directly.
            this.initialize();
        }
        return this.createCipherFor(key, this.iv, this.nonce);
    }

    @Override
    public BufferedCipher createDecryptor() throws CryptoException {
        return this.createCipherForAad(this.key, this.iv, this.nonce);
    }

    @Override
    public BufferedCipher createEncryptor(byte[] externalKey, byte[] externalIV) throws CryptoException {
        return createCipher(externalKey, externalIV, this.nonce);
    }

    @Override
    public BufferedCipher createDecryptor(byte[] externalKey, byte[] externalIV) throws CryptoException {
        return createCipherWithAad(externalKey, externalIV, this.nonce, this.aad);
    }

    public MacCipher createCipherFor(byte keyData[], byte iv[], byte externalNonce[]) throws CryptoException {
        return createCipher(keyData, iv, externalNonce);
    }

    public MacCipher createCipherForAad(byte keyData[], byte iv[], byte externalNonce[]) throws CryptoException {
        return this.createCipherWithAad(keyData, iv, externalNonce, this.aad);
    }

    private boolean isValidTagLength(int value) {
        for (int i = 0; i < this.lengthRanges.length; i++) {
            KeyParameter lengths = this.lengthRanges[i];
            // Steps through each range from its minimum to its maximum by its skip size. For
            // example, min 32, max 128 and skip 8 accepts 96 but rejects 100.
            for (int j = lengths.getMinSize(); j <= lengths.getMaxSize(); j += lengths.getSkipSize()) {
                if (j == value) {
                    return true;
                }
            }
        }
        return false;
    }
}
