/*
 * AbstractHmac fixed to the SHA512 algorithm, with or without a key.
 */
package CalnoFen;

public class Sha512Hash extends AbstractHmac {
   public Sha512Hash() throws CryptoException {
      super("SHA512", (byte[])null);
   }

   public Sha512Hash(byte[] key) throws CryptoException {
      super("SHA512", key);
   }
}
