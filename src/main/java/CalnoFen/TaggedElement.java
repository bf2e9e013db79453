package CalnoFen;

/**
 * The [0] element a PayloadReader reads; its contents are kept as they were encoded.
 */
class TaggedElement
{
	/** The contents of the tagged element. */
	public byte[] contents = EmptyBytes.EMPTY_BYTES;

	public void read(Encoder encoder, int tag)
	{
		encoder.beginSequence(tag);
		contents = encoder.readRemaining();
		encoder.endSequence();
	}
}
