package CalnoFen;

/**
 * pkcs-12PbeParams / PBEParameter: SEQUENCE { salt OCTET STRING, iterations INTEGER }.
 */
class Pkcs12PbeParameters
{
	public byte[] salt = EmptyBytes.EMPTY_BYTES;
	public int iterations = 0;

	public void decode(Encoder decoder)
	{
		decoder.beginSequence();
		salt = decoder.readOctetString();
		iterations = decoder.readInteger();
		decoder.endSequence();
	}

	public void encode(ProtoWriter writer)
	{
		writer.beginSequence();
		writer.writeOctetString(salt);
		writer.writeInteger(iterations);
		writer.endSequence();
	}
}
