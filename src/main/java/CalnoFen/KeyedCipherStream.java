/*
 * Decrypts a slice of a byte buffer by XOR-ing its stream with an RC4 keystream keyed from
 * keyBlob. The constructor keys the cipher and sets the ready flags, so blocks can be processed at
 * once.
 */
package CalnoFen;

/**
 *  Decryptor that applies a keyed cipher to its data.
 * @exclude 
 */
class KeyedCipherStream extends BaseDecryptor
{
  private Rc4Cipher cipherState;

  KeyedCipherStream(byte[] keyBlob, byte[] decryptSource, int initialIndex, 
    int nCount)
  {
    super(decryptSource, 8, 8, initialIndex, nCount, 8);
    cipherState = new Rc4Cipher();
    cipherState.setKey(keyBlob);
    isKeyed = true;
    isReady = true;
    isActive = true;
  }

  @Override
  protected void processBlock() throws Exception
  {
    StreamXor.xorStreamWrapper(stream, cipherState);
  }
}
