package CalnoFen;

/**
 * CertBag (PKCS#12): SEQUENCE { certId OBJECT IDENTIFIER, certValue [0] EXPLICIT OCTET STRING }.
 */
class CertBagContent extends ByteCodec
{
	public OidField certType = new OidField();
	public WrappedElement certValue = new WrappedElement(0xa0);

	public CertBagContent()
	{
		tag = 0x30;
	}

	@Override
	protected int decodeContent(byte[] data, int pos)
	{
		pos = certType.decode(data, pos);
		pos = certValue.decode(data, pos);
		return finishDecode(data, pos);
	}

	@Override
	public void encode(BerBuffer out) throws AsnException
	{
		BerBuffer b = new BerBuffer();
		certType.encode(b);
		certValue.encode(b);
		b.wrap(tag);
		out.write(b.toByteArray());
	}
}
