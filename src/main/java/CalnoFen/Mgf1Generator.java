/*
 * Builds a mask of the requested length by hashing the seed followed by a 4-byte big-endian
 * counter, and concatenating the digests until the output is full. The digest defaults to SHA1 and
 * can be changed through setAlgorithm before generating.
 */
package CalnoFen;

public class Mgf1Generator extends MaskGenerator {
  private String algorithmName = "SHA1";

  public void setAlgorithm(String algorithm) throws Exception {
    if (algorithm == null)
      throw new NullParameterException("value");
    
    algorithmName = algorithm;
  }

  public byte[] generateBytes(byte[] rgbSeed, int cbReturn) throws ConnectionException {
    if (rgbSeed == null)
      throw new NullParameterException("rgbSeed");
    if (cbReturn < 0)
      throw new IndexOutOfBoundsException("Argument cannot be negative (cbReturn).");

    byte[] rgbReturn = new byte[cbReturn];

    DigestBase h = DigestRegistry.create(algorithmName);
    byte[] counter = new byte[4];

    int nProcessed = 0;
    // The hash size is divided by 8 here, so it is taken to be in bits; a 160-bit digest gives 20
    // bytes per block.
    int nCBHash = (DigestRegistry.getHashSize(h) / 8);
    int nIndex = 0;

    while (nProcessed < rgbReturn.length) {

      // convert nIndex into a byte[]
      counter[0] = (byte) (nIndex >> 24);
      counter[1] = (byte) (nIndex >> 16);
      counter[2] = (byte) (nIndex >> 8);
      counter[3] = (byte) (nIndex);

      byte[] tmp = new byte[rgbSeed.length];
      h.processBytes(rgbSeed, 0, rgbSeed.length, tmp, 0);
      h.updateAndGetResult(counter, 0, counter.length);
      byte[] digest = DigestRegistry.getHash(h);

      // The final block is cut short: for 50 bytes with 20-byte digests, the copies are 20, 20,
      // then 10.
      if (nCBHash <= (rgbReturn.length - nProcessed)) {
        System.arraycopy(digest, 0, rgbReturn, nProcessed, nCBHash);
      } else {
        System.arraycopy(digest, 0, rgbReturn, nProcessed, (rgbReturn.length - nProcessed));
      }
      // Resetting lets the next counter value be hashed from a fresh state.
      h.reset();

      nIndex++;

      nProcessed += nCBHash;
    }

    return rgbReturn;
  }
}
