package CalnoFen;

/**
 * A block made of a header, an optional one-byte prefix flag and a trailer,
 * followed by the content. Whether the prefix flag is present is detected
 * from the data the first time it is decoded.
 */
class ChainedDecoder extends ByteBlock
{
    /**
     * The header block.
     */
    HeaderBlock header = new HeaderBlock();

    /**
     * The optional one-byte prefix flag.
     */
    ByteBlock prefixFlag = new ByteBlock();

    /**
     * The trailer block.
     */
    TrailerBlock trailer = new TrailerBlock();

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
        prefixFlag.setSize(1);
    }

    /**
     * Encodes header, prefix flag (if present) and trailer, wraps them with the tag
     * and appends the result to the given output.
     */
    @Override
    public void write(ByteOutput output) throws EdiParseException
    {
        ByteOutput localOutput = new ByteOutput();
        header.write(localOutput);
        if (prefixFlag.isPresent())
            prefixFlag.write(localOutput);
        trailer.write(localOutput);
        localOutput.wrap(tag);
        output.append(localOutput.toBytes());
    }

    /**
     * Decodes the block from the given bytes. The prefix flag is detected
     * after the header and before the trailer.
     */
    @Override
    protected int decode(byte[] bytes, int offset)
    {
        // Decode the header block.
        offset = header.parse(bytes, offset);
        if (header.valid)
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
                offset = prefixFlag.parse(bytes, offset);
            // Decode the trailer block.
            offset = trailer.parse(bytes, offset);
            if (trailer.valid)
            {   // Trailer appears legal, continue.
                // Decode the content block.
                offset = decodeContent(bytes, offset);
            }
        }
        return offset;
    }

    private void readFlag(byte[] bytes, int offset)
    {
        // The prefix flag is present when the value at the offset is 1.
        int flag = peekValue(bytes, offset);
        if (flag == 1)
            prefixFlag.setPresent(true);
        else
            prefixFlag.setPresent(false);
        // Flag that init is done.
        initialized = true;
    }

}
