package CalnoFen;

/**
 * A QUIC packet with a protected payload (RFC 9000 17, RFC 9001 5): the first byte (flags, whose two low
 * bits give the packet number length less one), the packet number and the payload of frames. Reading
 * removes the header protection and then the AEAD protection in place in the buffer.
 */
abstract class PacketBase
{
	protected int flags = 0;
	protected long packetNumber = 0;
	/** Length of the whole packet in the buffer. */
	protected int bodyLength = 0;
	/** The frames (plaintext). */
	protected byte[] payload = EmptyBytes.EMPTY_BYTES;

	public abstract int getPacketType();

	public abstract void writeBody(PacketBuffer stream, PacketContext ctx);

	public abstract void readBody(PacketBuffer stream, PacketContext ctx);

	/**
	 * Writes the packet number and the payload, padded with PADDING frames to length bytes and at least so far
	 * that a header protection sample can be taken (RFC 9001 5.4.2). Protection is applied by the sender.
	 */
	protected void writeHeader(PacketBuffer stream, int start, int length)
	{
		int pnLength = (flags & 3) + 1;
		for (int i = pnLength - 1; i >= 0; i--)
			stream.writeByte((int)(packetNumber >>> (8 * i)));
		stream.writeBytes(payload);
		for (int i = payload.length; i < Math.max(length, 4 - pnLength); i++)
			stream.writeByte(0);
	}

	/**
	 * Removes the header protection of the packet whose first byte is at start and whose packet number
	 * follows at the read position (RFC 9001 5.4.1), then reads the flags and the packet number.
	 */
	protected void readBodyKeys(PacketBuffer stream, int start, KeyRing keys) throws Exception
	{
		int pnOffset = stream.mark();
		byte[] sample = new byte[16];
		System.arraycopy(stream.data, pnOffset + 4, sample, 0, 16);
		byte[] mask = keys.headerMask(sample);
		stream.data[start] ^= mask[0] & 0x1f;
		flags = stream.data[start] & 255;
		int pnLength = (flags & 3) + 1;
		for (int i = 0; i < pnLength; i++)
			stream.data[pnOffset + i] ^= mask[1 + i];
		byte[] pn = stream.readBytes(pnLength);
		packetNumber = 0;
		for (int i = 0; i < pnLength; i++)
			packetNumber = packetNumber << 8 | (pn[i] & 255);
	}

	/** Decrypts the rest of the buffer as the payload, the header up to the packet number's end being the associated data. */
	protected void decryptBody(PacketBuffer stream, int start, int pnOffset, KeyRing keys) throws Exception
	{
		int payloadStart = pnOffset + (flags & 3) + 1;
		byte[] header = new byte[payloadStart - start];
		System.arraycopy(stream.data, start, header, 0, header.length);
		byte[] data = stream.readBytes(stream.remaining());
		payload = keys.crypt(true, packetNumber, header, data, 0, data.length);
	}

	protected void appendFields(StringBuilder sb)
	{
		sb.append(" PayloadLen(" + payload.length + ")");
	}
}
