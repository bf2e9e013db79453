package CalnoFen;

/**
 * Base class for algorithms that have parameters and use keys.
 */
public abstract class KeyedParameters {

  protected int keySize;
  protected KeyParameter[] parameters;

  public void setKeySize(int keySize) throws CipherException {
    if (!DigestRegistry.isValidKeySize(parameters, keySize)) {
      DigestRegistry.rejectKeySize(parameters);
    }
    this.keySize = keySize;
  }

}
