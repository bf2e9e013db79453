/*
 * Implements CryptoProvider by forwarding each operation to an RsaEngine created for "RSA" with
 * the configured provider name. setKeyInfo and generateKeys each replace the engine. providerName
 * must therefore be set before either of them, and one of them must run before reset or any cipher
 * call, which would otherwise dereference the null engine.
 */
package CalnoFen;

import java.io.InputStream;

public class RsaCryptoProvider
  implements CryptoProvider
{
  RsaEngine engine = null;

  KeyInfo keyInfo = new KeyInfo();
  private String providerName = "";

  public void setProviderName(String providerName)
  {
    this.providerName = providerName;
  }

  @Override
  public void setKeyInfo(KeyInfo keyInfo)
    throws CipherException
  {
    this.engine = new RsaEngine("RSA", this.providerName);
    this.engine.setKeyInfo(keyInfo);
    // Stored only after the engine accepts the key, so if setKeyInfo throws, the previous keyInfo
    // is kept while the engine is already replaced.
    this.keyInfo = keyInfo;
  }

  @Override
  public KeyInfo getKeyInfo()
  {
    return this.keyInfo;
  }

  /**
   * Builds a new engine, generates keys of keySize and returns the exported key. The keyInfo field
   * is not updated, so getKeyInfo keeps returning the earlier key.
   */
  public KeyInfo generateKeys(int keySize)
    throws CipherException
  {
    this.engine = new RsaEngine("RSA", this.providerName);
    this.engine.generateKeys(keySize);
    return (KeyInfo)this.engine.exportKey(true);
  }

  @Override
  public void reset()
  {
    this.engine.reset();
  }

  @Override
  public byte[] encrypt(byte[] data, boolean flag, byte[] extra, String option1, String option2)
    throws CipherException
  {
    return this.engine.encrypt(data, flag, extra, option1, option2);
  }

  @Override
  public byte[] decrypt(byte[] data, boolean flag, byte[] extra, String option1, String option2)
    throws CipherException
  {
    return this.engine.decrypt(data, flag, extra, option1, option2);
  }

  /**
   * Passes the algorithm before the input, matching the engine's argument order.
   */
  public byte[] decryptStream(InputStream input, String algorithm, boolean flag, int length)
    throws CipherException
  {
    return this.engine.decryptStream(algorithm, input, flag, length);
  }

  @Override
  public byte[] encryptBlock(byte[] data, String algorithm, boolean flag1, String option, int length, boolean flag2)
    throws CipherException
  {
    return this.engine.encryptBlock(data, algorithm, flag1, option, length, flag2);
  }

  public boolean verifyStream(byte[] signature, InputStream input, String algorithm, boolean flag, int length)
    throws CipherException
  {
    // The engine takes the input first and the signature third.
    return this.engine.verifyStream(input, algorithm, signature, flag, length);
  }

  @Override
  public boolean verifyBlock(byte[] signature, byte[] data, String algorithm, boolean flag1, String option, int length, boolean flag2)
    throws CipherException
  {
    return this.engine.verifyBlock(data, algorithm, signature, flag1, option, length, flag2);
  }
}
