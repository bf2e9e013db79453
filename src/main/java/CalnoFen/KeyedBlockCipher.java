/*
 * Encrypts or decrypts one 8-byte block at a time, using a key schedule expanded once from the raw
 * key by Rc2Core.
 */
package CalnoFen;

class KeyedBlockCipher extends BaseDecryptor
{
  private int[] key;

  KeyedBlockCipher(byte[] key, byte[] iv, int mode, int base,
      int length)
  {
    super(iv, 8, 8, mode, base, length);
    this.key = Rc2Core.expandKey(key);
    // Setup the reversable flags.
    reversible = true;
    chained = true;
  }

  @Override
  protected void processBlock() throws Exception
  {
    // Modes 3 and 4 encrypt; every other mode decrypts.
    if (mode == 4 || mode == 3)
    {
      Rc2Core.encryptBlock(block, key);
    }
    else
    {
      Rc2Core.decryptBlock(block, key);
    }
  }
}
