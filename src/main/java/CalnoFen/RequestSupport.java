package CalnoFen;

import java.util.Vector;

/**
 * Attribute: SEQUENCE { type OBJECT IDENTIFIER, values SET OF ANY }.
 */
class RequestSupport extends ByteCodec
{
	public OidField type = new OidField();
	public Vector<ByteCodec> values = new Vector<ByteCodec>();

	public RequestSupport()
	{
		tag = 0x30;
	}

	@Override
	protected int decodeContent(byte[] data, int pos)
	{
		pos = type.decode(data, pos);
		ByteCodec set = new ByteCodec();
		set.setTag(0x31);
		int setEnd = set.decode(data, pos);
		int p = setEnd - set.contents.length;
		values.clear();
		while (p < setEnd)
		{
			ByteCodec v = new ByteCodec();
			p = v.decode(data, p);
			values.add(v);
		}
		return finishDecode(data, setEnd);
	}

	@Override
	public void encode(BerBuffer out) throws AsnException
	{
		BerBuffer set = new BerBuffer();
		for (ByteCodec v : values)
			v.encode(set);
		set.wrap(0x31);
		BerBuffer b = new BerBuffer();
		type.encode(b);
		b.write(set.toByteArray());
		b.wrap(tag);
		out.write(b.toByteArray());
	}
}
