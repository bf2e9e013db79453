/*
 * Reads a tagged sequence of header, algorithm identifier and byte string; data stays empty until
 * read.
 */
package CalnoFen;

class StatePayload {
	public StateHeader header = new StateHeader();
	public AlgorithmIdentifier body = new AlgorithmIdentifier();
	public byte[] data = EmptyBytes.EMPTY_BYTES;

	public void readFrom(Encoder decoder, int tag) {
		decoder.beginSequence(tag);
		header.read(decoder);
		body.decode(decoder);
		data = decoder.readBytes();
		decoder.endSequence();
	}
}
