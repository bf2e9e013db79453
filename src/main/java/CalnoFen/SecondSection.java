package CalnoFen;

/**
 * The [1] part of a ResponseParts, read from a reader over the contents of the [1] element.
 * Its inner layout is not read by any caller, so the contents are kept as they were encoded.
 */
class SecondSection
{
	/** The contents of the [1] element. */
	public byte[] contents = EmptyBytes.EMPTY_BYTES;

	/** tag is the [1] the contents came from. */
	public void parse(Encoder reader, int tag)
	{
		contents = reader.readRemaining();
	}
}
