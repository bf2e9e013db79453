/*
 * Encodes and decodes a composite of three parts in a fixed order: a header, a set, then a
 * trailer. Encoding writes the parts into a temporary buffer, wraps that buffer with tag 0x30, and
 * copies the result out. Decoding reads the parts in the same order and stops at the first part
 * that is not marked decoded.
 */
package CalnoFen;

class CompositePacket extends ByteCodec {
	ByteCodec headerPart = new ByteCodec();
	RdnSet bodyPart = new RdnSet();
	TrailerField trailerPart;
	
	public CompositePacket() {
		tag = 0x30;
		trailerPart = new TrailerField();
	}
	
	public CompositePacket(ByteWriter value) {
		tag = 0x30;
		trailerPart = new TrailerField(value);
	}

	@Override
	public void encode(BerBuffer writer) throws AsnException {
		BerBuffer tempWriter = new BerBuffer();
		headerPart.encode(tempWriter);
		bodyPart.encode(tempWriter);
		trailerPart.encode(tempWriter);
		// Wrapping happens only after all three parts are written, so the tag encloses the full
		// content.
		tempWriter.wrap(tag);
		writer.write(tempWriter.toByteArray());
	}

	@Override
	protected int decodeContent(byte[] buffer, int pos) {
		pos = headerPart.decode(buffer, pos);
		// On any failed part the position reached so far is returned and finishDecode is skipped.
		if (!headerPart.decoded)
			return pos;
		pos = bodyPart.decode(buffer, pos);
		if (!bodyPart.decoded)
			return pos;
		pos = trailerPart.decode(buffer, pos);
		if (!trailerPart.decoded)
			return pos;
		return finishDecode(buffer, pos);
	}
}
