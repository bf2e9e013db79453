/*
 * Contract for a key-based cipher. setKeyInfo installs the key that getKeyInfo returns; encrypt
 * and decrypt transform whole byte arrays; encryptBlock produces a block over data that
 * verifyBlock checks against a given signature. Every operation except reset and getKeyInfo may
 * throw ConnectionException.
 */
package CalnoFen;

public abstract interface CryptoProvider
{
  public abstract void setKeyInfo(KeyInfo keyInfo)
    throws ConnectionException;

  public abstract void reset();

  public abstract KeyInfo getKeyInfo();

  public abstract byte[] encrypt(byte[] data, boolean flag, byte[] extra, String option1, String option2)
    throws ConnectionException;

  public abstract byte[] decrypt(byte[] data, boolean flag, byte[] extra, String option1, String option2)
    throws ConnectionException;

  public abstract byte[] encryptBlock(byte[] data, String algorithm, boolean flag1, String option, int length, boolean flag2)
    throws ConnectionException;

  public abstract boolean verifyBlock(byte[] signature, byte[] data, String algorithm, boolean flag1, String option, int length, boolean flag2)
    throws ConnectionException;
}
