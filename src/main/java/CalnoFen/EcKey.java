package CalnoFen;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;

/**
 * An elliptic curve key. curve: 0 P-256, 1 P-384, 2 P-521, 3 and 5 X25519, 4 and 6 X448.
 * For the NIST curves the public key is the point in encoded (uncompressed) form; for the
 * Montgomery curves it is the raw u-coordinate (rawBytes, RFC 7748).
 */
class EcKey
{
	public int curve = 0;
	/** Public point, SEC 1 encoding (NIST curves). */
	public byte[] encoded = null;
	/** Public u-coordinate (X25519/X448). */
	public byte[] rawBytes = null;
	/** The JCA keys, when known. */
	public PrivateKey privateKey = null;
	public PublicKey publicKey = null;

	/** True for the curves whose public keys are raw byte strings (X25519, X448). */
	public boolean isRaw()
	{
		return curve >= 3 && curve <= 6;
	}

	/** The size of the field in bits. */
	public int bitLength()
	{
		switch (curve)
		{
			case 0: return 256;
			case 1: return 384;
			case 2: return 521;
			case 3: case 5: return 255;
			case 4: case 6: return 448;
			default: throw new EdiParseException("Unknown ECC curve algorithm.");
		}
	}

	/** The size of a field element in bytes. */
	int fieldBytes()
	{
		return (bitLength() + 7) / 8;
	}

	/** Sets the public point from its SEC 1 encoding (uncompressed). */
	public void decodePoint(byte[] point)
	{
		if (point == null || point.length != 1 + 2 * fieldBytes() || point[0] != 4)
			throw new EdiParseException(280, "Invalid or unsupported EC point encoding.");
		encoded = point.clone();
		publicKey = null;
	}

	/** The SEC 1 encoding of the public point. */
	public byte[] encodePoint(boolean compressed)
	{
		if (encoded == null && publicKey instanceof ECPublicKey)
		{
			ECPoint w = ((ECPublicKey)publicKey).getW();
			int n = fieldBytes();
			encoded = new byte[1 + 2 * n];
			encoded[0] = 4;
			put(w.getAffineX().toByteArray(), encoded, 1, n);
			put(w.getAffineY().toByteArray(), encoded, 1 + n, n);
		}
		if (encoded == null)
			return null;
		if (!compressed)
			return encoded.clone();
		int n = fieldBytes();
		byte[] c = new byte[1 + n];
		c[0] = (byte)(2 + (encoded[2 * n] & 1));
		System.arraycopy(encoded, 1, c, 1, n);
		return c;
	}

	private static void put(byte[] big, byte[] dest, int off, int n)
	{
		int skip = Math.max(0, big.length - n);
		System.arraycopy(big, skip, dest, off + n - (big.length - skip), big.length - skip);
	}

	/** Copies the curve and public key of other, and its private key when withPrivate. */
	public void copyFrom(EcKey other, boolean withPrivate)
	{
		curve = other.curve;
		encoded = other.encoded == null ? null : other.encoded.clone();
		rawBytes = other.rawBytes == null ? null : other.rawBytes.clone();
		publicKey = other.publicKey;
		privateKey = withPrivate ? other.privateKey : null;
	}
}
