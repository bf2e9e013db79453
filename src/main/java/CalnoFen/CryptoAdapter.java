/*
 * Implements SigningAlgorithm by forwarding signing, verification, key generation and secret
 * derivation to one SigningEngine held in a package-visible field.
 */
package CalnoFen;

public class CryptoAdapter implements SigningAlgorithm
{
    SigningEngine engine;
    
    public CryptoAdapter() {
        super();
        this.engine = new SigningEngine();
    }
    
    @Override
    public void setKey(final KeyMaterial key) throws CryptoException {
        (this.engine = new SigningEngine()).setKey(key);
    }
    
    @Override
    public void clearKey() {
        // Clears the key held by the current engine in place rather than replacing the engine.
        this.engine.getKey().clear();
    }
    
    /**
     * Sets the key size on the current engine, then returns a newly generated key from it with the
     * flag true.
     */
    public KeyMaterial getBlock(final int size) throws CryptoException {
        this.engine.setKeySize(size);
        return this.engine.generateKey(true);
    }
    
    @Override
    public void setAlgorithm(final int algorithm) {
        this.engine.setAlgorithm(algorithm);
    }
    
    @Override
    public byte[] sign(final byte[] data) throws CryptoException {
        return this.engine.sign(data);
    }
    
    @Override
    public boolean verify(final byte[] data, final byte[] signature) throws CryptoException {
        return this.engine.verify(data, signature);
    }
    
    @Override
    public byte[] signWithOptions(final byte[] data, final boolean flag, final byte[] extra) throws CryptoException {
        return this.engine.signWithOptions(data, flag, extra);
    }
    
    @Override
    public boolean verifyWithOptions(final byte[] data, final byte[] signature, final boolean flag, final byte[] extra) throws CryptoException {
        return this.engine.verifyWithOptions(data, signature, flag, extra);
    }
    
    @Override
    public byte[] deriveSecret(final KeyMaterial key, final int length, final byte[] first, final byte[] second, final byte[] third) throws CryptoException {
        return this.engine.deriveSecret(key, length, first, second, third);
    }
}
