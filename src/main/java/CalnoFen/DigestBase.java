package CalnoFen;

/**
 * This is the common base for all hashing strategies.
 */
abstract class DigestBase implements BufferedCipher {

    /** For a base digest this will always be true. */
    @Override
    public boolean isReusable() { return true; }
    
    /**
     * Return the length value maintained by subclasses.
     */
    public int getLength() {
        return this.length;
    }
    
    /**
     * Return the result of the last digest computation.
     */
    public byte[] getResult() {
        return this.result;
    }
    
    /**
     * Feeds the data to the digest and, if a destination is given, copies the
     * input there unchanged.
     * @param source The input data.
     * @param offset The start position.
     * @param number The number of items to process.
     * @param dest Optional destination for a copy of the input.
     * @param target The start position within dest.
     */
    @Override
    public int processBytes(byte[] source, int offset, int number,
            byte[] dest, int target
    ) throws CipherException {
        this.update(source, offset, number);
        if(dest != null) {
            System.arraycopy(source, offset, dest, target, number);
        }
        return number;
    }
    
    /**
     * Feeds the data to the digest, stores the digest as the result and
     * returns a copy of the input.
     */
    @Override
    public byte[] updateAndGetResult(byte[] source, int offset, int number) throws CipherException {
        this.update(source, offset, number);
        this.result = this.computeResult();
        byte[] dest = new byte[number];
        System.arraycopy(source, offset, dest, 0, number);
        return dest;
    }
    
    /**
     * Reset the interior state of the object. This method must be overridden
     * in the concrete classes according to the algorithm.
     */
    public abstract void reset() throws CipherException;

    /** 
     * Calculate the hash of a complete array of bytes.
     * @param input The data to be digested.
     * @return A buffer with the signature of the data.
     */
    public byte[] digest(byte[] input) throws CipherException {
        return this.finish(input, 0, input.length);
    }
    
    /**
     *  Calculate the hash of a subset of an array of bytes.
     * @param input The data to be digested.
     * @param offset The offset.
     * @param length The number of bytes.
     * @return A buffer with the signature of the data.
     */
    public byte[] finish(byte[] input, int offset, int length) throws CipherException {
        this.reset();
        this.update(input, offset, length);
        this.result = this.computeResult();
        return this.result.clone();
    }

    /** Update the internal state of the digester. */
    protected abstract void update(byte[] input, int offset, int length) throws CipherException;
    
    /** The length value, maintained by subclasses. */
    protected int length = 0;
    
    /** The result of the last digest computation. */
    protected byte[] result = new byte[0];
    
    /**
     * Generate the digest.
     * @return A hash value, as an array of bytes.
     */
    protected abstract byte[] computeResult() throws CipherException;

}
