/*
 * Keys a Salsa20Core with the key, IV, init3, init4 and direction, and marks the BaseDecryptor
 * ready, keyed and active. Each block hook then runs that engine over the inherited stream.
 */
package CalnoFen;

class Salsa20Encryptor extends BaseDecryptor {
    private Salsa20Core engine;

    Salsa20Encryptor(byte[] key, byte[] iv, int init1, int init2, long init3, int init4, int direction)
            throws CryptoException {
        super(iv, 64, 64, init1, init2, 64);
        engine = new Salsa20Core();
        engine.init(key, iv, init3, init4, direction);
        this.isReady = true;
        this.isKeyed = true;
        this.isActive = true;
    }

    @Override
    protected void processBlock() throws Exception {
        engine.apply(this.stream);
    }
}
