package CalnoFen;

import java.math.BigInteger;

/**
 * An INTEGER element whose value fits in an int.
 */
class Asn1Integer extends ByteCodec
{
	public int value = 0;

	public Asn1Integer()
	{
		tag = 0x02;
	}

	@Override
	protected int decodeContent(byte[] data, int pos)
	{
		value = contents.length == 0 ? 0 : new BigInteger(contents).intValue();
		return finishDecode(data, end);
	}

	@Override
	public void encode(BerBuffer out) throws AsnException
	{
		out.write(BigInteger.valueOf(value).toByteArray(), tag);
	}
}
