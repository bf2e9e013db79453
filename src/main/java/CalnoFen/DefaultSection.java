package CalnoFen;

/**
 * The part of a ResponseParts that has none of the tags [0] to [3], kept as it was encoded.
 */
class DefaultSection
{
	/** The whole encoding (tag, length, contents) of the element. */
	public byte[] encoded = EmptyBytes.EMPTY_BYTES;

	public void parse(Encoder reader)
	{
		encoded = reader.readEncoded();
	}
}
