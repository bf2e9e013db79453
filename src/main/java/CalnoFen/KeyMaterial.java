package CalnoFen;

import java.security.spec.KeySpec;

class KeyMaterial implements KeySpec {
  private byte keyBytes[];
  private KeyInfo keyParams;
  public KeyMaterial(byte keyBytes[], KeyInfo keyParams) {
    this.keyParams = keyParams;
    this.keyBytes = keyBytes;
  }

  /** The key pair (JCA keys) of this material. */
  public KeyInfo getKeyInfo() {
    return keyParams;
  }

  /** Wipes the key bytes and drops the key pair. */
  public void clear() {
    if (keyBytes != null) java.util.Arrays.fill(keyBytes, (byte) 0);
    keyParams = new KeyInfo();
  }

}
