package CalnoFen;

class CtrCipherStream extends BlockStream {
    private BlockCipherEngine cipherState;

    CtrCipherStream(byte[] keyBytes, byte[] ivBytes, int offset, int length, long counter, int rounds, int variant) throws CipherException {
        super(ivBytes, 64, 64, offset, length, 64);
        this.cipherState = new BlockCipherEngine();
        this.cipherState.init(keyBytes, ivBytes, counter, rounds, variant);
        this.streamMode = true;
        this.partialBlocks = true;
        this.initialized = true;
    }

    @Override
    protected void processBlocks() throws Exception {
        this.cipherState.fillKeyStream(this.blockBuffer);
    }
}
