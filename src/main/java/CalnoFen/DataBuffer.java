/*
 * Holds bytes, starting empty; setData stores a clone of the caller's array.
 */
package CalnoFen;

abstract class DataBuffer extends DigestBase {
   protected byte[] data = new byte[0];

   public void setData(byte[] data) throws CryptoException {
      this.data = data.clone();
   }
}
