/*
 * Encodes and decodes a tagged structure made of a header part, a body part and a trailer part.
 * writeTo encodes the three parts in that order into a scratch buffer, wraps them under the tag
 * and copies the result out. parse reads them back in the same order and stops at the first part
 * that fails to decode.
 */
package CalnoFen;

class CompositePacket extends ByteCodec {
	HeaderField headerPart = new HeaderField();
	RdnSequence2 bodyPart = new RdnSequence2();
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
	public void writeTo(BerBuffer writer) throws AsnException {
		// The parts go into a scratch buffer first so that wrap can put the tag in front once
		// their total length is known.
		BerBuffer tempWriter = new BerBuffer();
		headerPart.writeTo(tempWriter);
		bodyPart.writeTo(tempWriter);
		trailerPart.writeTo(tempWriter);
		tempWriter.wrap(tag);
		writer.write(tempWriter.toByteArray());
	}

	@Override
	protected int parse(byte[] buffer, int pos) {
		pos = headerPart.decode(buffer, pos);
		// An invalid part ends parsing at the position it reached, so later parts and finishParse
		// are skipped.
		if (!headerPart.valid)
			return pos;
		pos = bodyPart.decode(buffer, pos);
		if (!bodyPart.valid)
			return pos;
		pos = trailerPart.decode(buffer, pos);
		if (!trailerPart.valid)
			return pos;
		return finishParse(buffer, pos);
	}
}
