/*
 * Encodes and decodes a tag-48 pair of two ByteCodec values, header then body.
 */
package CalnoFen;

class RecordEntry2 extends ByteCodec {

	ByteCodec header = new ByteCodec();
	ByteCodec body = new ByteCodec();

	public RecordEntry2() {
		tag=48;
	}

	@Override
	public void encode(BerBuffer buffer) throws AsnException  {

		// Both parts go into a scratch buffer first, so the tag wraps their combined bytes.
		BerBuffer temp=new BerBuffer();

				header.encode(temp);
				body.encode(temp);

		temp.wrap(tag);
		buffer.write(temp.toByteArray());
	}

	@Override
	protected int decodeContent(byte[] data, int pos) {

		pos=header.decode(data, pos);
		// The body is read only after the header decodes; otherwise the position reached is
		// returned.
		if (header.decoded) {
			pos=body.decode(data, pos);
			if (body.decoded) return finishDecode(data,pos);
		}

		return pos;
	}
}
