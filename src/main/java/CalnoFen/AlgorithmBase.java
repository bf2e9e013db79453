package CalnoFen;

/**
 * AlgorithmIdentifier: SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }.
 */
class AlgorithmBase extends ByteCodec
{
	public OidField algorithm = new OidField();
	public ByteCodec parameters = new ByteCodec();

	public AlgorithmBase()
	{
		tag = 0x30;
		parameters.setOptional(true);
	}

	@Override
	protected int decodeContent(byte[] data, int pos)
	{
		pos = algorithm.decode(data, pos);
		parameters.setPresent(pos < end);
		if (pos < end)
			pos = parameters.decode(data, pos);
		return finishDecode(data, pos);
	}

	@Override
	public void encode(BerBuffer out) throws AsnException
	{
		BerBuffer b = new BerBuffer();
		algorithm.encode(b);
		if (parameters.isPresent())
		{
			// parameters never set are written as NULL, as for RSA and the hash algorithms
			if (parameters.tag == 0 && parameters.contents.length == 0)
				b.write(EmptyBytes.EMPTY_BYTES, 0x05);
			else
				parameters.encode(b);
		}
		b.wrap(tag);
		out.write(b.toByteArray());
	}
}
