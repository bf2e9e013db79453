/*
 * Loads a provider class by name, creates it through its no-argument constructor, and forwards
 * each algorithm request to a public method of the same name found by reflection. Results are cast
 * to the expected types, and any failure comes back as a ConnectionException.
 */
package CalnoFen;

import java.lang.reflect.Method;
import java.util.List;

class ReflectiveCryptoProvider extends CryptoProviderBase {
	private String name = "";
	private Object provider = null;

	/**
	 * Parameter types come from the runtime classes of the arguments, so the target method must
	 * declare exactly those types, such as String for an id. A null argument list looks up a
	 * no-argument method. Any exception in lookup or invocation becomes the same
	 * ConnectionException.
	 */
	private static Object invokeMethod(Object instance, String methodName, Object[] methodArgs) throws ConnectionException {
		try {
			Class[] argTypes = new Class[0];
			if (methodArgs != null) {
				argTypes = new Class[methodArgs.length];
				for (int i = 0; i < methodArgs.length; i++) {
					argTypes[i] = methodArgs[i].getClass();
				}
			}

			Method methodInfo = instance.getClass().getMethod(methodName, argTypes);

			return methodInfo.invoke(instance, methodArgs);
		} catch (Exception ex) {
			throw new ConnectionException("Could not call method \"" + methodName + "\": method does not exist.");
		}
	}

	/**
	 * Passes only the id. The algorithm text appears only in the error message, which also carries
	 * the inner message.
	 */
	private static Object invokeFactory(Object instance, String methodName, String id, String algorithm) throws ConnectionException {
		try {
			Object[] args = new Object[1];
			args[0] = id;
			return invokeMethod(instance, methodName, args);
		} catch (Exception ex) {
			throw new ConnectionException("Could not create instance of " + algorithm + " \"" + id + "\": " + EdiParseException.getMessage2(ex));
		}
	}

	private static Object instantiate(Class type) throws Exception {
		return type.newInstance();
	}

	public ReflectiveCryptoProvider(String providerName) throws Exception {
		// Class.forName needs a fully qualified name that this class's loader can reach.
		Class providerType = Class.forName(providerName);
		this.provider = instantiate(providerType);
		this.name = providerName;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public List getAsymmetricAlgorithms() throws ConnectionException {
		return (List) invokeMethod(this.provider, "getAsymmetricAlgorithms", null);
	}

	@Override
	public CryptoProvider getAsymmetricAlgorithm(String id) throws ConnectionException {
		return (CryptoProvider) invokeFactory(this.provider, "getAsymmetricAlgorithm", id, "symmetric algorithm");
	}

	@Override
	public DigestBase getHashAlgorithm(String id) throws ConnectionException {
		return (DigestBase) invokeFactory(this.provider, "getHashAlgorithm", id, "hash algorithm");
	}

	@Override
	public DataBuffer getKeyedHashAlgorithm(String id) throws ConnectionException {
		return (DataBuffer) invokeFactory(this.provider, "getKeyedHashAlgorithm", id, "keyed hash algorithm");
	}

	@Override
	public RandomSourceBase getRandomNumberGenerator(String id) throws ConnectionException {
		return (RandomSourceBase) invokeFactory(this.provider, "getRandomNumberGenerator", id, "random number generator");
	}

	@Override
	public BaseCipher getSymmetricAlgorithm(String id) throws ConnectionException {
		return (BaseCipher) invokeFactory(this.provider, "getSymmetricAlgorithm", id, "symmetric algorithm");
	}
}
