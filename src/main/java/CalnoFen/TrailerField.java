package CalnoFen;

/**
 * The last element of a CompositePacket. Made with a ByteWriter, it hands its decoded
 * contents on to that writer.
 */
class TrailerField extends ByteCodec
{
	private ByteWriter value;

	public TrailerField()
	{
	}

	public TrailerField(ByteWriter value)
	{
		this.value = value;
	}

	@Override
	protected int decodeContent(byte[] data, int pos)
	{
		if (value != null)
			value.write(contents, 0, contents.length);
		return super.decodeContent(data, pos);
	}
}
