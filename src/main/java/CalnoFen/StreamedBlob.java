/*
 * Reads a sequence that holds an entity followed by a byte string; bytes starts empty.
 */
package CalnoFen;

class StreamedBlob {
	public PlainEntityBase entity = new PlainEntityBase();
	public byte[] bytes = EmptyBytes.EMPTY_BYTES;
	
	public void read(Encoder codec) {
		codec.beginSequence();
		entity.read(codec);
		bytes = codec.readBytes();
		codec.endSequence();
	}
}
