package CalnoFen;

class EncodingStream extends AbstractDecoder implements EncodedOutputSink {
    
    private int blockSize = 16;
    
    private  BlockEncoder encoder = null;
    
    private ByteListener listener = null;

    /**
     * EncodingStream Constructor
     *
     * @param blocksize The size of the block
     */
    public EncodingStream(int blocksize)
    {
        blockSize = blocksize;
        mode = 0;
        decoder = new BitOutputBuffer();
        reset();
    }

    /**
     * Feeds the pending input to the encoder
     *
     * @return Always 0
     * @throws EdiParseException if encoding fails
     */
    @Override
    public int decodeBlock(byte[] arr, int off, int length) throws EdiParseException {
        try {
            switch (mode) {
                case 0:
                    mode = 3;
                    encoder = new BlockEncoder(null, blockSize, this, length > 0 ? length : 4096);
                    // fall through to start encoding

                case 3:
                    if (isInputExhausted()) return 0;

                    int b;
                    while ((b = readInput()) != -1) {
                        encoder.write(b);
                    }

                    return 0;

                case 1:
                    if (encoder == null)
                        encoder = new BlockEncoder(null, blockSize, this, length);
                    encoder.finish();
                    mode = 2;
                default:
                    break;
            }
        }
        catch (Exception e) {
            throw new EdiParseException(104, "Error encoding data.");
        }

        return 0;
    }

    /**
     * Set the byte listener
     *
     * @param l The byte listener
     */
    public void setListener(ByteListener l)
    {
        listener = l;
    }

    /**
     * Forwards encoded bytes to the listener and counts them
     *
     * @param ba The byte array
     * @param off The offset for the block
     * @param len The length of the block
     */
    @Override
    public void flushAndWrite(byte[] ba, int off, int len)
    {
        if (listener != null)
        {
            try
            {
                listener.write(ba, off, len);
            }
            catch (Exception e) { throw new RuntimeException(e); }
        }
        totalRead += len;
    }
}
