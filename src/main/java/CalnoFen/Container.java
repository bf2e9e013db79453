package CalnoFen;

/**
 * AlgorithmIdentifier read with an Encoder: oid, the raw encoding of the parameters (data)
 * and, for the password-based encryption schemes, the decoded parameters (Pbes2Parameters
 * for PBES2, Pkcs12PbeParameters for the PKCS#12 PBE algorithms).
 */
class Container
{
	public String oid = "";
	public byte[] data = null;
	public Object parameters = null;

	public void read(Encoder reader)
	{
		reader.beginSequence();
		oid = reader.readOid();
		data = reader.hasMore() ? reader.readEncoded() : null;
		reader.endSequence();
		parameters = null;
		if (data != null && oid.equals("1.2.840.113549.1.5.13"))
		{
			Pbes2Parameters p = new Pbes2Parameters();
			p.decode(new Encoder(data));
			parameters = p;
		}
		else if (data != null && oid.startsWith("1.2.840.113549.1.12.1."))
		{
			Pkcs12PbeParameters p = new Pkcs12PbeParameters();
			p.decode(new Encoder(data));
			parameters = p;
		}
	}

	/** Writes SEQUENCE { oid, parameters } (the parameters as read, when there are any). */
	public void writeTo(AsnBuilder builder)
	{
		builder.beginSequence();
		builder.writeObjectIdentifierText(oid);
		if (data != null)
			builder.writeRaw(data);
		builder.endSequence();
	}
}
