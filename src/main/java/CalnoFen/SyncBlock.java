/*
 * Holds four optional fields, two AlgorithmIdentifier values, a count defaulting to 20 and a byte
 * payload, and reads or writes them as a sequence of elements tagged 160 to 163. writeTo emits
 * only the set fields, in tag order, while readFrom accepts them in any order.
 */
package CalnoFen;

class SyncBlock {
	public AlgorithmIdentifier heading;
	public AlgorithmIdentifier trailer;
	public int maxCount;
	public byte[] payload = null;
	public SyncBlock() {
		this.heading = null;
		this.trailer = null;
		this.maxCount = 20;
	}
	public void readFrom(Encoder decoder) {
		int tag = -1;
		decoder.beginSequence();
		while (decoder.hasMore()) {
			tag = decoder.peekTag();
			decoder.beginSequence(tag);
			// Tags outside 160 to 163 are opened and closed without reading any field from them.
			switch (tag) {
			case 160:
				this.heading = new AlgorithmIdentifier();
				this.heading.decode(decoder);
				break;
			case 161:
				this.trailer = new AlgorithmIdentifier();
				this.trailer.decode(decoder);
				break;
			case 162:
				this.maxCount = decoder.readInteger();
				break;
			case 163:
				this.payload = decoder.readBytes();
				break;
			}
			decoder.endSequence();
		}
		decoder.endSequence();
	}
	public void writeTo(ProtoWriter encoder) {
		encoder.beginSequence();
		if (this.heading != null) {
			encoder.openTag(160);
			this.heading.encode(encoder);
			encoder.closeTag();
		}
		if (this.trailer != null) {
			encoder.openTag(161);
			this.trailer.encode(encoder);
			encoder.closeTag();
		}
		// 20 is the default and is not written
		if (this.maxCount != 20) {
			encoder.openTag(162);
			encoder.writeInt(this.maxCount);
			encoder.closeTag();
		}
		if (this.payload != null) {
			encoder.openTag(163);
			encoder.writeOctets(2, this.payload);
			encoder.closeTag();
		}
		encoder.endSequence();
	}
}
