package CalnoFen;

/**
 * A block made of a header, an optional one-byte prefix flag and a trailer,
 * followed by the content. Whether the prefix flag is present is detected
 * from the data the first time it is decoded.
 */
class ChainedDecoder extends ByteCodec
{
    /**
     * The header block.
     */
    OidField header = new OidField();

    /**
     * The optional one-byte prefix flag.
     */
    ByteCodec prefixFlag = new ByteCodec();

    /**
     * The trailer block.
     */
    OctetStringValue trailer = new OctetStringValue();

    /**
     * Whether the presence of the prefix flag has already been detected (only used when
     * reading).
     */
    private boolean initialized = false;

    /**
     * Initializes a new instance of the ChainedDecoder class.
     */
    public ChainedDecoder()
    {   // Tag 0x30 and a one-byte prefix flag.
        tag = 0x30;
        prefixFlag.setTag(1);
    }

    /**
     * Encodes header, prefix flag (if present) and trailer, wraps them with the tag
     * and appends the result to the given output.
     */
    @Override
    public void encode(BerBuffer output) throws EdiParseException
    {
        BerBuffer localOutput = new BerBuffer();
        header.encode(localOutput);
        if (prefixFlag.isPresent())
            prefixFlag.encode(localOutput);
        trailer.encode(localOutput);
        localOutput.wrap(tag);
        output.write(localOutput.toByteArray());
    }

    /**
     * Decodes the block from the given bytes. The prefix flag is detected
     * after the header and before the trailer.
     */
    @Override
    protected int decodeContent(byte[] bytes, int offset)
    {
        // Decode the header block.
        offset = header.decode(bytes, offset);
        if (header.decoded)
        {   // Header appears legal, continue.
            // Detect the prefix flag the first time.
            if (!initialized)
            {
                if (offset >= bytes.length)
                    return offset;
                readFlag(bytes, offset);
            }
            // Read the prefix flag.
            if (prefixFlag.isPresent())
                offset = prefixFlag.decode(bytes, offset);
            // Decode the trailer block.
            offset = trailer.decode(bytes, offset);
            if (trailer.decoded)
            {   // Trailer appears legal, continue.
                // Decode the content block.
                offset = finishDecode(bytes, offset);
            }
        }
        return offset;
    }

    private void readFlag(byte[] bytes, int offset)
    {
        // The prefix flag is present when the value at the offset is 1.
        int flag = peekTag(bytes, offset);
        if (flag == 1)
            prefixFlag.setPresent(true);
        else
            prefixFlag.setPresent(false);
        // Flag that init is done.
        initialized = true;
    }

}
