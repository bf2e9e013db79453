package CalnoFen;

/**
 * PBES2-params (RFC 8018 A.4): the key derivation function (PBKDF2 with its parameters) and
 * the encryption scheme (an algorithm identifier whose parameters are usually the IV).
 */
class Pbes2Parameters
{
	/** The OID of PBES2 itself. */
	public String oid = "1.2.840.113549.1.5.13";
	/** The OID of the key derivation function (PBKDF2). */
	public String keyDerivationOid = "1.2.840.113549.1.5.12";
	public Pbkdf2Params keyDerivation = new Pbkdf2Params();
	public AlgorithmIdentifier encryptionScheme = new AlgorithmIdentifier();

	public void decode(Encoder decoder)
	{
		decoder.beginSequence();
		decoder.beginSequence();
		keyDerivationOid = decoder.readOid();
		if (!keyDerivationOid.equals("1.2.840.113549.1.5.12"))
			throw new AsnException(446, "PBES2: unsupported key derivation function " + keyDerivationOid + ".");
		keyDerivation.decode(decoder);
		decoder.endSequence();
		encryptionScheme.decode(decoder);
		decoder.endSequence();
	}

	public void encode(ProtoWriter writer)
	{
		writer.beginSequence();
		writer.beginSequence();
		writer.writeOid(keyDerivationOid);
		keyDerivation.encode(writer);
		writer.endSequence();
		encryptionScheme.encode(writer);
		writer.endSequence();
	}
}
