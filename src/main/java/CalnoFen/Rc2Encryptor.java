package CalnoFen;

/**
 * Encrypts with RC2 in a block-cipher mode with 8-byte blocks. The constructor expands the key
 * into a schedule once and marks key and IV ready. encryptBlock then applies that schedule to the
 * base class's working block.
 */
class Rc2Encryptor extends BlockCipherMode {
   private int[] keySchedule;

   Rc2Encryptor(byte[] key, byte[] iv, int offset, int length, int ivOffset) {
      super(iv, 8, 8, offset, length, ivOffset);
      this.keySchedule = Rc2Core.expandKey(key);
      this.keyReady = true;
      this.ivReady = true;
   }

   @Override
   protected void encryptBlock() throws Exception {
      Rc2Core.encryptBlock(this.m_workingBlock, this.keySchedule);
   }
}
