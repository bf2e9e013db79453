package CalnoFen;

import java.util.Vector;

/**
 * A SEQUENCE OF or SET OF elements made by createElement.
 */
abstract class AbstractContainer extends ByteCodec
{
	public Vector<ByteCodec> elements = new Vector<ByteCodec>();

	protected abstract ByteCodec createElement();

	@Override
	protected int decodeContent(byte[] data, int pos)
	{
		elements.clear();
		while (pos < end)
		{
			ByteCodec e = createElement();
			pos = e.decode(data, pos);
			elements.add(e);
		}
		return finishDecode(data, pos);
	}

	@Override
	public void encode(BerBuffer out) throws AsnException
	{
		BerBuffer b = new BerBuffer();
		for (ByteCodec e : elements)
			e.encode(b);
		b.wrap(tag);
		out.write(b.toByteArray());
	}
}
