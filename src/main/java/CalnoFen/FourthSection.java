package CalnoFen;

/**
 * The [3] part of a ResponseParts.
 * Its inner layout is not read by any caller, so the contents are kept as they were encoded.
 */
class FourthSection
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
