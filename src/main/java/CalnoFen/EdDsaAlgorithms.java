package CalnoFen;

/**
 * Object identifiers of the EdDSA algorithms (RFC 8410).
 */
final class EdDsaAlgorithms
{
	static final String ED25519 = "1.3.101.112";
	static final String ED448 = "1.3.101.113";

	private EdDsaAlgorithms()
	{
	}

	/** The OID of an EdDSA algorithm number: 3 and 5 Ed25519, 4 and 6 Ed448. */
	static String getOid(int algorithm)
	{
		switch (algorithm)
		{
			case 3: case 5: return ED25519;
			case 4: case 6: return ED448;
			default: throw new CryptoException(280, "Invalid EdDSA algorithm.");
		}
	}

	/** The OID of a curve name (Ed25519 or Ed448). */
	static String identifierFor(String curveName)
	{
		if ("Ed25519".equalsIgnoreCase(curveName))
			return ED25519;
		if ("Ed448".equalsIgnoreCase(curveName))
			return ED448;
		throw new CryptoException(280, "Invalid EdDSA curve: " + curveName + ".");
	}
}
