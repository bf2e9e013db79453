package CalnoFen;

/**
 * Header of a QUIC packet (RFC 9000 17): the first byte (type) and where the packet ended
 * in the buffer after it was read or written. A header with nothing after its own fields
 * reads and writes no further data.
 */
class ProtocolHeader
{
	protected int type = 0;
	protected int endOffset = 0;

	public void readFields(PacketBuffer reader, Fragment fragment)
	{
		endOffset = reader.position();
	}

	public void writeFields(PacketBuffer writer, Fragment fragment)
	{
		endOffset = writer.position();
	}
}
