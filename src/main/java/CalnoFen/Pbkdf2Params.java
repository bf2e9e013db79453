/*
 * Reads and writes PBKDF2 parameters as an ASN.1 sequence: a salt, given either as an octet string
 * or as an algorithm identifier, then an iteration count, an optional key length and an optional
 * PRF.
 */
package CalnoFen;

class Pbkdf2Params
{
	public byte[] salt = null;
	public AlgorithmIdentifier otherSource = new AlgorithmIdentifier();
	public int iterations = 0;
	/**
	 * -1 marks an absent key length: decode keeps it when no INTEGER follows the iteration count,
	 * and encode then leaves it out.
	 */
	public int keyLength = -1;
	public AlgorithmIdentifier prf = new AlgorithmIdentifier();
	
	/**
	* Decodes the parameters.
	* @param decoder 
	*/
	public void decode(Encoder decoder)
	{
		decoder.beginSequence();
			
		int tag = decoder.peekTag();

		// Tag 4 is an ASN.1 OCTET STRING and tag 48 a SEQUENCE, so the tag of the next element
		// decides where the salt comes from.
		if (tag == 4)
			salt = decoder.readOctetString();
		else if (tag == 48)
			otherSource.decode(decoder);
		else
			throw new EdiParseException(446, "CAsnPBKDF2Params: parse failed");

		iterations = decoder.readInteger();

		if (decoder.peekTag() == 2)
		{
			keyLength = decoder.readInteger();
		}

		if (decoder.peekTag() == 48)
			prf.decode(decoder);
		else
		{
			// Default PRF (hmacWithSHA1)
			prf.algorithmOid = "1.2.840.113549.2.7";
			prf.parameters = null;
		}
		
		decoder.endSequence();
	}

	/**
	* Encodes the parameters.
	* @param writer 
	*/
	public void encode(ProtoWriter writer)
	{
		writer.beginSequence();

		// salt wins when both are set. On a fresh instance, decoding a SEQUENCE source leaves salt
		// null, so encoding writes that source back through otherSource.
		if (salt != null)
			writer.writeOctetString(salt);	
		else if (otherSource.algorithmOid.length() > 0)
			otherSource.encode(writer);
		else
		{
			throw new EdiParseException(446, "CAsnPBKDF2Params: build failed");
		}
		
		writer.writeInteger(iterations);

		if (keyLength >= 0)
			writer.writeInteger(keyLength);
		
		// The default PRF is omitted
		if (prf.algorithmOid.length() != 0 && !prf.algorithmOid.equals("1.2.840.113549.2.7"))
			prf.encode(writer);
			
		writer.endSequence();
	}
}
