package CalnoFen;

/**
 * PKCS#8 / RFC 8410 OneAsymmetricKey for EdDSA/XDH keys: version 0 without the public key,
 * version 1 with it ([1] IMPLICIT BIT STRING).
 */
class PrivateKeyEncoder
{
	/** The algorithm OID. */
	public String algorithmId = "";
	public byte[] privateKey = EmptyBytes.EMPTY_BYTES;
	public byte[] publicKey = null;

	public byte[] encode()
	{
		ProtoWriter w = new ProtoWriter();
		w.beginSequence();
		w.writeInteger(publicKey == null ? 0 : 1);
		w.beginSequence();
		w.writeOid(algorithmId);
		w.endSequence();
		// privateKey OCTET STRING containing the CurvePrivateKey OCTET STRING
		ProtoWriter inner = new ProtoWriter();
		inner.writeOctetString(privateKey);
		w.writeOctetString(inner.toByteArray());
		if (publicKey != null)
		{
			byte[] bits = new byte[publicKey.length + 1];
			System.arraycopy(publicKey, 0, bits, 1, publicKey.length);
			w.writeOctets(0x81, bits);
		}
		w.endSequence();
		return w.toByteArray();
	}
}
