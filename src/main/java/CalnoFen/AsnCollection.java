package CalnoFen;

import java.util.Vector;

/**
 * A constructed BER element (SET OF / SEQUENCE OF) whose elements are parsed with the element
 * type newElement gives. The length octets after the identifier are read by parseSetHeader:
 * lengthSize octets (1 in the short form, n after a 0x8n octet in the long form) give
 * contentLength.
 */
abstract class AsnCollection extends AsnElement
{
	public Vector<AsnElement> elements = new Vector<AsnElement>();
	/** Whether a subclass keeps the raw identifier and length octets it parsed. */
	public boolean keepRawHeader = true;
	protected int contentLength;
	protected int lengthSize;

	protected abstract AsnElement newElement();

	@Override
	public int readTag(byte[] berData, int offset) throws AsnException
	{
		int pos = offset + 1;
		int first = berData[pos] & 0xff;
		lengthSize = 1;
		if ((first & 0x80) != 0)
		{
			lengthSize = first & 0x7f;
			pos++;
		}
		int start = parseSetHeader(berData, pos);
		int end = start + contentLength;
		elements.clear();
		while (start < end)
		{
			AsnElement e = newElement();
			start = e.readTag(berData, start);
			elements.add(e);
		}
		return end;
	}

	/** Reads contentLength from the lengthSize octets at offset; returns where the contents start. */
	protected int parseSetHeader(byte[] data, int offset)
	{
		contentLength = ByteStrings.readLength(data, offset, lengthSize);
		return offset + lengthSize;
	}

	@Override
	public void writeTo(BerBuffer buf) throws AsnException
	{
		BerBuffer contents = new BerBuffer();
		for (AsnElement e : elements)
			e.writeTo(contents);
		contents.wrap(tag);
		buf.write(contents.toByteArray());
	}
}
