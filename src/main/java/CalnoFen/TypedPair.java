package CalnoFen;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;

/**
 * A key pair (public and private key, either may be null) with its key type
 * (0 unspecified, 1 RSA, 2 DSA, 3 EC).
 */
public class TypedPair
{
	public PublicKey publicKey = null;
	public PrivateKey privateKey = null;
	public int keyType = 0;

	public TypedPair(Object publicKey, Object privateKey, int keyType)
	{
		if (publicKey instanceof PublicKey)
			this.publicKey = (PublicKey)publicKey;
		if (privateKey instanceof PrivateKey)
			this.privateKey = (PrivateKey)privateKey;
		this.keyType = keyType;
	}

	/** The size of the key in bits (0 when unknown). */
	public int getKeySize()
	{
		Object k = publicKey != null ? publicKey : privateKey;
		if (k instanceof RSAKey)
			return ((RSAKey)k).getModulus().bitLength();
		if (k instanceof DSAKey)
			return ((DSAKey)k).getParams().getP().bitLength();
		if (k instanceof ECKey)
			return ((ECKey)k).getParams().getOrder().bitLength();
		return 0;
	}

	/** The JCA key factory for the algorithm, from the named provider when one is given. */
	protected static KeyFactory getKeyFactory(String algorithm, String provider) throws Exception
	{
		if (provider == null || provider.length() == 0)
			return KeyFactory.getInstance(algorithm);
		return KeyFactory.getInstance(algorithm, provider);
	}
}
