package CalnoFen;

/**
 * An OBJECT IDENTIFIER element; oid is the dotted form.
 */
class OidField extends ByteCodec
{
	public String oid = "";

	public OidField()
	{
		tag = 0x06;
	}

	@Override
	protected int decodeContent(byte[] data, int pos)
	{
		oid = Encoder.decodeOid(contents);
		return finishDecode(data, end);
	}

	@Override
	public void encode(BerBuffer out) throws AsnException
	{
		out.write(ProtoWriter.encodeOid(oid), tag);
	}
}
