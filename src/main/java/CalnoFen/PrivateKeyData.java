package CalnoFen;

/**
 * PrivateKeyInfo / OneAsymmetricKey (PKCS#8, RFC 5958): SEQUENCE { version INTEGER,
 * privateKeyAlgorithm AlgorithmIdentifier, privateKey OCTET STRING, attributes [0] OPTIONAL,
 * publicKey [1] OPTIONAL }. attributes and publicKey are kept as encoded elements.
 */
class PrivateKeyData extends ByteCodec
{
	public Asn1Integer version = new Asn1Integer();
	public AlgorithmBase algorithm = new AlgorithmBase();
	public ByteCodec privateKey = new ByteCodec();
	public byte[] attributes = null;
	public byte[] publicKey = null;

	public PrivateKeyData()
	{
		tag = 0x30;
		privateKey.setTag(0x04);
	}

	@Override
	protected int decodeContent(byte[] data, int pos)
	{
		pos = version.decode(data, pos);
		pos = algorithm.decode(data, pos);
		pos = privateKey.decode(data, pos);
		while (pos < end)
		{
			int t = readTag(data, pos);
			ByteCodec e = new ByteCodec();
			pos = e.decode(data, pos);
			if (t == 0xa0)
				attributes = e.getEncoded();
			else if (t == 0x81 || t == 0xa1)
				publicKey = e.getEncoded();
		}
		return finishDecode(data, pos);
	}

	@Override
	public void encode(BerBuffer out) throws AsnException
	{
		BerBuffer b = new BerBuffer();
		version.encode(b);
		algorithm.encode(b);
		privateKey.setTag(0x04);
		privateKey.encode(b);
		if (attributes != null)
			b.write(attributes);
		if (publicKey != null && publicKey.length > 0)
			b.write(publicKey);
		b.wrap(tag);
		out.write(b.toByteArray());
	}

	/** The DER encoding. */
	public byte[] encode()
	{
		return getEncoded();
	}
}
