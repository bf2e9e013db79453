/*
 * Holds an EdDSA algorithm code for use as a parameter spec. The constructor rejects anything
 * outside 3 to 6 with error 280, so getCurveName only ever sees a valid code.
 */
package CalnoFen;

import java.io.Serializable;
import java.security.spec.AlgorithmParameterSpec;

class EdDsaAlgorithmSpec implements Serializable, AlgorithmParameterSpec {
  private int algorithm;

  public EdDsaAlgorithmSpec(int algorithm) throws CryptoException {
    if (algorithm != 3 && algorithm != 4 && algorithm != 5 && algorithm != 6) {
      throw new CryptoException(280, "Invalid EdDSA algorithm.");
    }
    this.algorithm = algorithm;
  }

  public int getAlgorithm() {
    return algorithm;
  }

  /** The curve of the algorithm: Ed25519 (3, 5) or Ed448 (4, 6). */
  public String getCurveName() {
    return (algorithm == 3 || algorithm == 5) ? "Ed25519" : "Ed448";
  }
}
