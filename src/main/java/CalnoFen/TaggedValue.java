package CalnoFen;

class TaggedValue
{
	public StreamedBlob primitiveValue = null;
	public byte[] rawBytes = null;
	public AlgorithmParams constructedValue = null;

	public void decode(Encoder decoder)
	{
		// Chooses one field to fill by tag: 0x80 gives raw bytes, 0xa1 an AlgorithmParams decoded
		// with that tag, any other tag a StreamedBlob.
		int tag = decoder.peekTag();
		switch (tag)
		{
			case 0x80:
				rawBytes = decoder.readBytes();
				break;

			case 0xa1:
				constructedValue = new AlgorithmParams();
				constructedValue.decode(decoder, tag);
				break;

			default:
				primitiveValue = new StreamedBlob();
				primitiveValue.read(decoder);
				break;
		}
	}
}
