package CalnoFen;

class RecordEntry2 extends ByteCodec {

	ByteArrayItem header = new ByteArrayItem();
	BodyItem body = new BodyItem();

	public RecordEntry2() {
		tag=48;
	}

	@Override
	public void writeTo(BerBuffer buffer) throws AsnException  {

		BerBuffer temp=new BerBuffer();

				header.writeTo(temp);
				body.writeTo(temp);

		temp.writeTag(tag);
		buffer.writeBytes(temp.toBytes());
	}

	@Override
	protected int decodeFrom(byte[] data, int pos) {

		pos=header.decode(data, pos);
		if (header.incomplete) {
			pos=body.decode(data, pos);
			if (body.incomplete) return decodeTail(data,pos);
		}

		return pos;
	}
}
