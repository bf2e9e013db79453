package CalnoFen;

import java.security.spec.KeySpec;

class KeyMaterial implements KeySpec {
  private byte keyBytes[];
  private KeyParameters keyParams;
  public KeyMaterial(byte keyBytes[], KeyParameters keyParams) {
    this.keyParams = keyParams;
    this.keyBytes = keyBytes;
  }

}
