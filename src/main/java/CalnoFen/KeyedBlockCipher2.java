/*
 * Block cipher that expands the key into a schedule once, at construction, and applies that
 * schedule to the cipher state whenever the base class asks for keys. It marks both the key and
 * the IV as present.
 */
package CalnoFen;

class KeyedBlockCipher2 extends BaseCipher2 {
   private int[] keySchedule;

   KeyedBlockCipher2(byte[] key, byte[] iv, int offset, int length, int ivOffset) {
      super(iv, 8, 8, offset, length, ivOffset);
      this.keySchedule = BlockUtils.expandKey(key);
      this.hasKey = true;
      this.hasIv = true;
   }

   @Override
   protected void applyKeys() throws Exception {
      BlockUtils.applyKeySchedule(this.cipherState, this.keySchedule);
   }
}
