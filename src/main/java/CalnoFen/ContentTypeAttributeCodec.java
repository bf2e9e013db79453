/*
 * Encodes and decodes a BER SEQUENCE (tag 48) holding an object identifier followed by a
 * context-specific constructed element (tag 160). Decoding reads the element only for two
 * recognized identifiers, then hands the rest of the input to finishDecode.
 */
package CalnoFen;

class ContentTypeAttributeCodec extends ByteCodec
{
	OidField contentTypeAttribute = new OidField();
	WrappedElement digestAttribute = new WrappedElement(160);

	public ContentTypeAttributeCodec()
	{
		tag = 48;
	}

	@Override
	public void encode(BerBuffer buf) throws AsnException
	{
		// Both fields go into a scratch buffer first, so that wrap can put the tag and the length
		// in front of the finished content.
		BerBuffer localBerBuffer = new BerBuffer();
		contentTypeAttribute.encode(localBerBuffer);
		digestAttribute.encode(localBerBuffer);
		localBerBuffer.wrap(this.tag);
		buf.write(localBerBuffer.toByteArray());
	}

	@Override
	protected int decodeContent(byte[] buf, int offset)
	{
		// If the identifier is incomplete, decoding stops and returns the offset it has reached.
		int i = contentTypeAttribute.decode(buf, offset);
		if (!contentTypeAttribute.decoded)
		{
			return i;
		}
		Object localByteCodec = null;
		if (contentTypeAttribute.oid.equals("1.3.6.1.4.1.311.20.2.3"))
		{
			i = digestAttribute.decode(buf, i, new ByteCodec());
			if (!digestAttribute.decoded)
			{
				return i;
			}
		}
		else if (contentTypeAttribute.oid.equals("1.3.6.1.4.1.311.25.1"))
		{
			i = digestAttribute.decode(buf, i, new ByteCodec());
			if (!digestAttribute.decoded)
			{
				return i;
			}
		}
		else
		{
			new AsnException(224, "Unrecognized Content-Type object identifier " + contentTypeAttribute.oid);
		}
		return finishDecode(buf, i);
	}
}
