/*
 * Holds raw EdDSA public-key bytes together with a curve spec. getEncoded wraps the bytes, tagged
 * with the OID for the curve's algorithm, in a PublicKeyInfo structure. Equality and hashing look
 * only at the key bytes and ignore the curve.
 */
package CalnoFen;

import java.security.PublicKey;

/**
 * EdDSA public key.
 */
class EdDsaPublicKey implements PublicKey
{
	private byte[] keyBytes;
	private EdDsaAlgorithmSpec curve;

	public EdDsaPublicKey(byte[] keyBytes, EdDsaAlgorithmSpec curve) {
		this.curve = curve;
		// The array is stored as given, not copied.
		this.keyBytes = keyBytes;
	}

	public int keySize() {
		// Size in bits, e.g. 32 bytes give 256; no bytes give 0.
		return keyBytes == null ? 0 : keyBytes.length * 8;
	}

	@Override
	public byte[] getEncoded() {
		PublicKeyInfo keyInfo = new PublicKeyInfo();
		keyInfo.algorithm = EdDsaAlgorithms.getOid(curve.getAlgorithm());
		keyInfo.keyData = keyBytes;
		return keyInfo.encode();
	}

	public EdDsaAlgorithmSpec getCurve() {
		return curve;
	}

	public byte[] getKeyBytes()
	{
		return keyBytes;
	}

	@Override
	public String getAlgorithm()
	{
		return "EdDSA";
	}

	@Override
	public String getFormat()
	{
		return "";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof EdDsaPublicKey)) {
			return false;
		}
		EdDsaPublicKey other = (EdDsaPublicKey) obj;
		return ByteStream.bytesEqual(getKeyBytes(), other.getKeyBytes());
	}

	@Override
	public int hashCode()
	{
		return java.util.Arrays.hashCode(getKeyBytes());
	}
}
