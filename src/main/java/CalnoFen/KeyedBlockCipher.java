/*
 * Block cipher stage over 8-byte blocks, with the key expanded once when the object is built. For
 * modes 3 and 4, transform runs the inverse routine on the inherited buffer; for any other mode it
 * runs the direct routine.
 */
package CalnoFen;

class KeyedBlockCipher extends BaseDecryptor
{
  private int[] key;

  KeyedBlockCipher(byte[] key, byte[] iv, int mode, int base,
      int length)
  {
    super(iv, 8, 8, mode, base, length);
    this.key = BlockCipherEngine.expandKey(key);
    // Setup the reversable flags.
    reversible = true;
    chained = true;
  }

  @Override
  protected void transform() throws Exception
  {
    if (mode == 4 || mode == 3)
    {
      BlockCipherEngine.transformInverse(buffer, key);
    }
    else
    {
      BlockCipherEngine.transformDirect(buffer, key);
    }
  }
}
