package CalnoFen;

/**
 * One element of the list an ItemListHolder holds. Its inner layout is not read by any caller,
 * so the element is kept as it was encoded and written back the same.
 */
class SequenceEntry
{
	/** The whole encoding (tag, length, contents) of the element. */
	public byte[] encoded = EmptyBytes.EMPTY_BYTES;

	public void readFrom(Encoder reader)
	{
		encoded = reader.readEncoded();
	}

	public void writeTo(ProtoWriter writer)
	{
		writer.writeEncoded(encoded);
	}
}
