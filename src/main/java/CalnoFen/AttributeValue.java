package CalnoFen;

/** One value of an attribute (ASN.1 ANY): kept as its whole encoding. */
class AttributeValue extends AsnElement
{
	private byte[] encoded = EmptyBytes.EMPTY_BYTES;

	@Override
	public int readTag(byte[] berData, int offset) throws AsnException
	{
		tag = berData[offset] & 0xff;
		int pos = offset + 1;
		int len = berData[pos++] & 0xff;
		if ((len & 0x80) != 0)
		{
			int n = len & 0x7f;
			len = ByteStrings.readLength(berData, pos, n);
			pos += n;
		}
		int end = pos + len;
		encoded = new byte[end - offset];
		System.arraycopy(berData, offset, encoded, 0, encoded.length);
		return end;
	}

	@Override
	public void writeTo(BerBuffer buf) throws AsnException
	{
		buf.write(encoded);
	}
}
