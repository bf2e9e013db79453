package CalnoFen;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed448PrivateKeyParameters;
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.X448PrivateKeyParameters;

/**
 * An Edwards or Montgomery curve key (Ed25519, Ed448, X25519, X448) given by its raw private
 * key; computePublicKey derives the raw public key.
 */
class EdwardsKey
{
	private String algorithm = "";
	public byte[] privateKey = EmptyBytes.EMPTY_BYTES;
	public byte[] publicKey = EmptyBytes.EMPTY_BYTES;

	/** The algorithm by OID: 1.3.101.112 Ed25519, .113 Ed448, .110 X25519, .111 X448. */
	public void setAlgorithm(String oid)
	{
		if (!oid.equals("1.3.101.112") && !oid.equals("1.3.101.113") && !oid.equals("1.3.101.110") && !oid.equals("1.3.101.111"))
			throw new CryptoException(280, "Unsupported curve key algorithm " + oid + ".");
		algorithm = oid;
	}

	public void computePublicKey()
	{
		try
		{
			switch (algorithm)
			{
				case "1.3.101.112": publicKey = new Ed25519PrivateKeyParameters(privateKey, 0).generatePublicKey().getEncoded(); break;
				case "1.3.101.113": publicKey = new Ed448PrivateKeyParameters(privateKey, 0).generatePublicKey().getEncoded(); break;
				case "1.3.101.110": publicKey = new X25519PrivateKeyParameters(privateKey, 0).generatePublicKey().getEncoded(); break;
				case "1.3.101.111": publicKey = new X448PrivateKeyParameters(privateKey, 0).generatePublicKey().getEncoded(); break;
				default: throw new CryptoException(280, "No curve key algorithm is set.");
			}
		}
		catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e)
		{
			throw new CryptoException(280, "Invalid private key length for " + algorithm + ".");
		}
	}
}
