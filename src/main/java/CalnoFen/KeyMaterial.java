/*
 * KeySpec holding raw key bytes together with a KeyInfo, both stored as passed.
 */
package CalnoFen;

import java.security.spec.KeySpec;

class KeyMaterial implements KeySpec {
  private byte keyBytes[];
  private KeyInfo keyParams;
  public KeyMaterial(byte keyBytes[], KeyInfo keyParams) {
    this.keyParams = keyParams;
    this.keyBytes = keyBytes;
  }

}
