/*
 * Reads a sequence holding an integer, a header block and a body block tagged 0x31, in that order.
 */
package CalnoFen;

class Section {
	public int sequence = 0;
	public HeaderBlock header = new HeaderBlock();
	public TaggedBlock body = new TaggedBlock(0x31);

	public void read(Encoder decoder) {
		decoder.beginSequence();
		sequence = decoder.readInteger();
		header.read(decoder);
		body.read(decoder);
		decoder.endSequence();
	}
}
