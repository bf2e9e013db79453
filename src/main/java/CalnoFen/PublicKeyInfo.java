package CalnoFen;

/**
 * SubjectPublicKeyInfo: SEQUENCE { AlgorithmIdentifier (OID only, as for EdDSA/XDH keys),
 * subjectPublicKey BIT STRING }.
 */
class PublicKeyInfo
{
	/** The algorithm OID. */
	public String algorithm = "";
	public byte[] keyData = EmptyBytes.EMPTY_BYTES;

	public byte[] encode()
	{
		ProtoWriter w = new ProtoWriter();
		w.beginSequence();
		w.beginSequence();
		w.writeOid(algorithm);
		w.endSequence();
		byte[] bits = new byte[keyData.length + 1];
		System.arraycopy(keyData, 0, bits, 1, keyData.length);
		w.writeOctets(0x03, bits);
		w.endSequence();
		return w.toByteArray();
	}
}
