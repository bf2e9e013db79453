/*
 * Expands the key once through CipherCore.setupKey, keeping the schedule and the returned round
 * count, then marks key and IV ready; encryptBlock passes each inherited working block to
 * CipherCore.transformBlock with them.
 */
package CalnoFen;

class BlockCipherDecryptor extends BlockCipherMode
{
   private int[] _roundKeys;
   private int _rounds;

   BlockCipherDecryptor(byte[] key, byte[] nonce, int nonceOffset, int nonceLength, int ivLength)
   {
      super(nonce, 16, 16, nonceOffset, nonceLength, ivLength);

      _roundKeys = new int[64];
      _rounds = 10;

      _rounds = CipherCore.setupKey(key, 0, key.length, _roundKeys, new int[64]);

      keyReady = true;
      ivReady = true;
   }

   @Override
   protected void encryptBlock() throws Exception
   {
      CipherCore.transformBlock(m_workingBlock, _roundKeys, _rounds);
   }
}
