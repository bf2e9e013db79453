/*
 * Holds a packet's type byte and length. It is built either from a payload or by parsing a header
 * whose first three bytes give the size and whose fourth byte gives the type.
 */
package CalnoFen;

final class PacketHeader {
	public final byte[] payload;
	public final byte type;
	public final int length;

	public PacketHeader(byte type, byte[] payload) {
		this.type = type;
		this.payload = payload;
		this.length = payload.length;
	}

	private PacketHeader(byte type, int length) {
		this.type = type;
		this.length = length;
		this.payload = new byte[0];
	}
	
	public static PacketHeader parse(byte[] buffer, long maxPacketSize) throws Exception {
		// A negative size or one above maxPacketSize is rejected before the type byte is read.
		int length = ByteReader.toUnsignedMedium(buffer, 0);
		if (length < 0 || length > maxPacketSize)
			throw ExceptionWrapper.wrap(new ErrorInfo(MessageCatalog
					.format("Invalid packet size.")));
		byte type = (byte) ByteReader.toUnsignedByte(buffer, 3);
		// Adds the four header bytes just read, so length counts header plus body; this
		// constructor leaves payload empty.
		return new PacketHeader(type, length + 4);
	}

	public static byte next(byte seq) {
		// The byte cast wraps around, so 127 is followed by -128.
		return (byte) (seq + 1); 
	}
}
