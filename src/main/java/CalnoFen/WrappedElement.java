/*
 * Wraps one child codec in an outer tag. Encoding tags the child's bytes; decoding reads the
 * header and then the child, possibly over several calls.
 */
package CalnoFen;

class WrappedElement extends ByteCodec {
	ByteCodec child = null;
	
	public WrappedElement() {
		tag = 0xA0;
	}

	public WrappedElement(int tag) {
		this.tag = tag;
	}

	@Override
	public void encode(BerBuffer ba) throws AsnException {
		BerBuffer buf = new BerBuffer();
		child.encode(buf);
		buf.wrap(tag);
		ba.write(buf.toByteArray());
	}

	@Override
	public int decode(byte[] buffer, int pos) throws AsnException {
		if (decoded) return pos;
		int newPos = readHeader(buffer, pos);
		if (child == null) child = new ByteCodec();
		newPos = child.decode(buffer, newPos);
		// When the child is not yet complete, the position reached so far is returned, and the
		// kept child resumes on the next call.
		if (!child.decoded) return newPos;

		return finishDecode(buffer, newPos);
	}

	public int decode(byte[] buffer, int pos, ByteCodec child) throws AsnException {
		int newPos = pos;
		newPos = readHeader(buffer, newPos);
		if (this.child == null) this.child = child;
		if (!this.child.decoded) {
			newPos = this.child.decode(buffer, newPos);
			if (!this.child.decoded) return newPos;
		}

		return finishDecode(buffer, newPos);
	}

}
