package CalnoFen;

import java.util.List;
import java.util.Vector;

/**
 * Base of the crypto providers that create algorithm objects by name. An algorithm the
 * provider does not offer is refused with an error naming the provider.
 */
abstract class CryptoProviderBase
{
	public abstract String getName();

	/** The names of the asymmetric algorithms offered (none by default). */
	public List getAsymmetricAlgorithms() throws ConnectionException
	{
		return new Vector();
	}

	public CryptoProvider getAsymmetricAlgorithm(String id) throws ConnectionException
	{
		throw new CryptoException("Asymmetric algorithm \"" + id + "\" is not supported by " + getName() + ".");
	}

	public DigestBase getHashAlgorithm(String id) throws ConnectionException
	{
		throw new CryptoException("Hash algorithm \"" + id + "\" is not supported by " + getName() + ".");
	}

	public DataBuffer getKeyedHashAlgorithm(String id) throws ConnectionException
	{
		throw new CryptoException("Keyed hash algorithm \"" + id + "\" is not supported by " + getName() + ".");
	}

	public RandomSourceBase getRandomNumberGenerator(String id) throws ConnectionException
	{
		throw new CryptoException("Random number generator \"" + id + "\" is not supported by " + getName() + ".");
	}

	public BaseCipher getSymmetricAlgorithm(String id) throws ConnectionException
	{
		throw new CryptoException("Symmetric algorithm \"" + id + "\" is not supported by " + getName() + ".");
	}
}
