package CalnoFen;

/**
 * One element of the optional [0] list of a SerializedEntry.
 * Its inner layout is not read by any caller, so the element is kept as it was encoded.
 */
class EntryItem
{
	/** The whole encoding (tag, length, contents) of the element. */
	public byte[] encoded = EmptyBytes.EMPTY_BYTES;

	public void readFrom(Encoder encoder)
	{
		encoded = encoder.readEncoded();
	}
}
