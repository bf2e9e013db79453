package CalnoFen;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Hashtable;

/**
 * A key pair (either half may be missing) with its algorithm and extra properties (for
 * example the PKCS#11 attributes of a token key).
 */
class KeyInfo
{
	public String algorithm = "";
	public PublicKey publicKey = null;
	public PrivateKey privateKey = null;
	public Hashtable properties = new Hashtable();

	public KeyInfo()
	{
	}

	public KeyInfo(PublicKey publicKey, PrivateKey privateKey)
	{
		this.publicKey = publicKey;
		this.privateKey = privateKey;
		this.algorithm = publicKey != null ? publicKey.getAlgorithm() : privateKey != null ? privateKey.getAlgorithm() : "";
	}

	public boolean hasPrivateKey()
	{
		return privateKey != null;
	}
}
