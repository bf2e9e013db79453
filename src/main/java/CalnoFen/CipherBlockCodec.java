package CalnoFen;

class CipherBlockCodec extends BlockStream
{
  private int[] table = new int[120];
  private int offset = 16;
  private int length = 10;

  CipherBlockCodec(byte[] key, byte[] iv, int mode, int flags, int blockSize, int options)
  {
    super(iv, blockSize, blockSize, mode, flags, options);

    this.offset = blockSize;

    if ((this.mode == 4) || (this.mode == 3))
      this.length = BlockCipherCore.expandKey(key, blockSize, this.table, new int[120]);
    else {
      this.length = BlockCipherCore.expandKey(key, blockSize, new int[120], this.table);
    }
    this.hasKey = true;

    this.hasIv = true;
  }

  @Override
  protected void processBlock()
    throws Exception
  {
    if ((this.mode == 4) || (this.mode == 3))
    {
      BlockCipherCore.encryptBlock(this.block, this.table, this.length, this.offset);
    }
    else
      BlockCipherCore.decryptBlock(this.block, this.table, this.length, this.offset);
  }
}
