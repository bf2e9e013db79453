package CalnoFen;

/**
 * The [0] part of a ResponseParts.
 * Its inner layout is not read by any caller, so the contents are kept as they were encoded.
 */
class FirstSection
{
	/** The contents of the tagged element. */
	public byte[] contents = EmptyBytes.EMPTY_BYTES;

	public void parse(Encoder reader, int tag)
	{
		reader.beginSequence(tag);
		contents = reader.readRemaining();
		reader.endSequence();
	}
}
