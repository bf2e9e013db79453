package CalnoFen;

class CipherBlockStream2 extends CipherBase {
    private BlockCipherEngine engine;

    CipherBlockStream2(byte[] key, byte[] iv, int init1, int init2, long init3, int init4, int direction)
            throws CryptoException {
        super(iv, 64, 64, init1, init2, 64);
        engine = new BlockCipherEngine();
        engine.init(key, iv, init3, init4, direction);
        this.initialized = true;
        this.keySet = true;
        this.ivSet = true;
    }

    @Override
    protected void process() throws Exception {
        engine.apply(this.buffer);
    }
}
