/*
 * Produces keystream from a Salsa20Core set up from key, IV, counter, rounds and variant, and
 * marks itself active, keyed and ready at construction.
 */
package CalnoFen;

class CtrCipherStream extends BaseDecryptor {
    private Salsa20Core cipherState;

    CtrCipherStream(byte[] keyBytes, byte[] ivBytes, int offset, int length, long counter, int rounds, int variant) throws CipherException {
        super(ivBytes, 64, 64, offset, length, 64);
        this.cipherState = new Salsa20Core();
        this.cipherState.init(keyBytes, ivBytes, counter, rounds, variant);
        this.isActive = true;
        this.isKeyed = true;
        this.isReady = true;
    }

    @Override
    protected void processBlock() throws Exception {
        // Refills stream from the core whenever the base class asks for a block.
        this.cipherState.fillKeyStream(this.stream);
    }
}
