/*
 * Block cipher stage built on BaseDecryptor. The constructor expands the key into a schedule, and
 * processBlock runs CipherCore over the inherited block with it.
 */
package CalnoFen;

class CipherBlockCodec extends BaseDecryptor
{
  private int[] table = new int[120];
  private int offset = 16;
  private int length = 10;

  CipherBlockCodec(byte[] key, byte[] iv, int mode, int flags, int blockSize, int options)
  {
    super(iv, blockSize, blockSize, mode, flags, options);

    this.offset = blockSize;

    // Modes 3 and 4 keep the first array that expandKey fills and later encrypt; all other modes
    // keep the second and decrypt. The other array is thrown away. expandKey's result is stored in
    // length and passed to every block call.
    if ((this.mode == 4) || (this.mode == 3))
      this.length = CipherCore.expandKey(key, blockSize, this.table, new int[120]);
    else {
      this.length = CipherCore.expandKey(key, blockSize, new int[120], this.table);
    }
    this.isKeyed = true;

    this.isReady = true;
  }

  @Override
  protected void processBlock()
    throws Exception
  {
    if ((this.mode == 4) || (this.mode == 3))
    {
      CipherCore.encryptBlock(this.block, this.table, this.length, this.offset);
    }
    else
      CipherCore.decryptBlock(this.block, this.table, this.length, this.offset);
  }
}
