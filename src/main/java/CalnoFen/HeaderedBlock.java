/*
 * Frame of type code 2 whose payload is an int version then one flags byte, with the parent class
 * doing the outer frame encoding and parsing.
 */
package CalnoFen;

class HeaderedBlock extends Http2Frame {
	@Override
	public byte[] toBytes() {
		BinaryWriter writer = new BinaryWriter();
		writer.writeInt(version);
		writer.writeByte((byte)flags);
		setTypeCode(2);
		setPayload(writer.toByteArray());
		return super.toBytes();
	}

	@Override
	public void fromBytes(byte[] bytes) {
		super.fromBytes(bytes);
		BinaryWriter reader = new BinaryWriter(getPayload());
		version = reader.readInt();
		flags = reader.readUnsignedByte() & 255;
	}

	private int version = 0;
	private int flags = 0;
}
