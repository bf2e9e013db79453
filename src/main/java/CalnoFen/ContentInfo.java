package CalnoFen;

/**
 * ContentInfo (PKCS#7): SEQUENCE { contentType OBJECT IDENTIFIER, content [0] EXPLICIT ANY OPTIONAL }.
 */
class ContentInfo extends ByteCodec
{
	public OidField contentType = new OidField();
	public WrappedElement content = new WrappedElement(0xa0);

	public ContentInfo()
	{
		tag = 0x30;
	}

	@Override
	protected int decodeContent(byte[] data, int pos)
	{
		pos = contentType.decode(data, pos);
		content.setPresent(pos < end);
		if (pos < end)
			pos = content.decode(data, pos);
		return finishDecode(data, pos);
	}

	@Override
	public void encode(BerBuffer out) throws AsnException
	{
		BerBuffer b = new BerBuffer();
		contentType.encode(b);
		if (content.isPresent() && content.child != null)
			content.encode(b);
		b.wrap(tag);
		out.write(b.toByteArray());
	}
}
