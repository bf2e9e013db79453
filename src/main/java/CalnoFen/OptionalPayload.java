package CalnoFen;

/**
 * A byte payload followed by an optional extension, read from an encoded sequence.
 */
class OptionalPayload
{
    /**
     * The payload data.
     */
    public byte[] payload = EmptyBytes.EMPTY_BYTES;

    /**
     * The extension, if one follows the payload.
     */
    public PayloadExtension extension = null;

    /**
     * Enters the sequence, reads the payload and, if more data follows,
     * the extension, then leaves the sequence.
     */
    public void readFrom(Encoder encoder)
    {
        encoder.beginSequence();
        payload = encoder.readBytes();
        if (encoder.hasMore())
        {
            extension = new PayloadExtension();
            extension.readFrom(encoder);
        }
        encoder.endSequence();
    }

}
