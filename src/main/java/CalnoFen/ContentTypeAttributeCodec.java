package CalnoFen;

class ContentTypeAttributeCodec extends ByteCodec
{
	ObjectIdentifier contentTypeAttribute = new ObjectIdentifier();
	WrappedElement digestAttribute = new WrappedElement(160);

	public ContentTypeAttributeCodec()
	{
		tag = 48;
	}

	@Override
	public void encode(BerBuffer buf) throws AsnException
	{
		BerBuffer localBerBuffer = new BerBuffer();
		contentTypeAttribute.encode(localBerBuffer);
		digestAttribute.encode(localBerBuffer);
		localBerBuffer.setTag(this.tag);
		buf.append(localBerBuffer.toBytes());
	}

	@Override
	protected int decode(byte[] buf, int offset)
	{
		int i = contentTypeAttribute.decode(buf, offset);
		if (!contentTypeAttribute.valid)
		{
			return i;
		}
		Object localByteCodec = null;
		if (contentTypeAttribute.oid.equals("1.3.6.1.4.1.311.20.2.3"))
		{
			i = digestAttribute.decode(buf, i, new ContentValueA());
			if (!digestAttribute.valid)
			{
				return i;
			}
		}
		else if (contentTypeAttribute.oid.equals("1.3.6.1.4.1.311.25.1"))
		{
			i = digestAttribute.decode(buf, i, new ContentValueB());
			if (!digestAttribute.valid)
			{
				return i;
			}
		}
		else
		{
			new AsnException(224, "Unrecognized Content-Type object identifier " + contentTypeAttribute.oid);
		}
		return decodeContent(buf, i);
	}
}
