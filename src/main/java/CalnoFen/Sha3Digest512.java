package CalnoFen;

/**
 * SHA-3 digest with a 512 bit default output length.
 */
class Sha3Digest512 extends KeccakDigest {

  protected int digestBits = 256;

  /**
   * Constructor that initializes the bit length of the resulting digest.
   */
  public Sha3Digest512() {
    bitLength = 512;
    rateBytes = 136;
  }

  /**
   * Change the digest bit length.
   */
  public void setBitLength(int bitLength) throws CipherException {
    this.bitLength = bitLength;
  }

  /**
   * Squeeze the result buffer.
   */
  @Override
  protected byte[] squeeze() {

    byte[] m = padMessage(message, messageLength);
    output = new byte[bitLength / 8];
    int i = 0;

    while (i < bitLength / 8) {

      absorb(m, rateBytes);

      for (int y = 0; y < 5; y++)
        for (int x = 0; x < 5; x++)
          if (x+5*y < rateBytes/8) {
            long z = state[x][y];
            for (int j = 0; j < 8 && i < bitLength/8; j++, i++,z>>=8)
              output[i] = (byte) z;
          }

        m = new byte[rateBytes];

    }

    return output;
  }

  private byte[] padMessage(byte[] m, int len) {

    byte[] padded = new byte[len+rateBytes-len%rateBytes];
    System.arraycopy(m, 0, padded, 0, len);
    padded[len]^=0x1f; 
    padded[padded.length-1]^=0x80;

    return padded;
  }

}
