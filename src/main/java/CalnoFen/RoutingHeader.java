/*
 * Routing header made of a type byte, an unsigned 32-bit version, then destination and source
 * identifiers, each preceded by a one-byte length. readFields and writeFields walk the fields in
 * the same order, and appendFields prints the version as hex and both identifiers through
 * AddressFormat.
 */
package CalnoFen;

class RoutingHeader extends ProtocolHeader {
	protected long version = 0;
	protected byte[] dest = EmptyBytes.EMPTY_BYTES;
	protected byte[] src = EmptyBytes.EMPTY_BYTES;

	public byte[] getSrc() {
		return src;
	}

	public byte[] getDest() {
		return dest;
	}

	public void setVersion(long l) {
		// Keeps only the low 32 bits so the value fits the unsigned int that writeFields emits;
		// for example -1 becomes 0xFFFFFFFF (4294967295).
		version = 0x00000000FFFFFFFF & l;
	}

	public void setSrc(byte[] id) {
		src = id;
	}

	public void setDest(byte[] id) {
		dest = id;
	}

	protected void readFields(PacketBuffer buf) {
		type = 0xFF & buf.readByte();
		version = 0xFFFFFFFFL & buf.readInt();
		int mac_size = 0xFF & buf.readByte();
		// A zero length gives the shared empty array and does not call readBytes.
		if (mac_size == 0)
			dest = EmptyBytes.EMPTY_BYTES;
		else
			dest = buf.readBytes(mac_size);

		mac_size = 0xFF & buf.readByte();
		if (mac_size == 0)
			src = EmptyBytes.EMPTY_BYTES;
		else
			src = buf.readBytes(mac_size);
	}

	protected void writeFields(PacketBuffer buf) {
		buf.writeByte(type);
		buf.writeUInt(version);
		buf.writeByte(dest.length);
		buf.writeBytes(dest);
		buf.writeByte(src.length);
		buf.writeBytes(src);
	}

	protected void appendFields(StringBuilder sb) {
		sb.append("Ver(0x" + ByteStrings.toHex(version, 4) + "), Src(" + AddressFormat.format(src) + "), Dest(" + AddressFormat.format(dest) + ")");
	}
}
