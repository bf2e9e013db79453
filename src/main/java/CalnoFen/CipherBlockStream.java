/*
 * Runs data through a key-dependent 8-byte block cipher on top of BaseDecryptor. The constructor
 * expands the key once into an 18-entry array and four 256-entry tables, and each processBlock
 * call reuses those tables on the current block.
 */
package CalnoFen;

class CipherBlockStream
extends BaseDecryptor
{
    private int[] pArray = new int[18];
    private int[] sbox1 = new int[256];
    private int[] sbox2 = new int[256];
    private int[] sbox3 = new int[256];
    private int[] sbox4 = new int[256];

    CipherBlockStream(byte[] key, byte[] data, int type, int inputEncoding, int outputEncoding)
    {
        super(data, 8, 8, type, inputEncoding, outputEncoding);

        BlowfishCore.initKey(key, this.pArray, this.sbox1, this.sbox2, this.sbox3, this.sbox4);

        this.reversible = true;
        this.chained = true;
    }

    @Override
    protected void processBlock()
            throws Exception
    {
        // Mode values 3 and 4 encrypt; every other mode value decrypts.
        if ((this.mode == 4) || (this.mode == 3)) {
            BlowfishCore.encryptBlock(this.block, this.pArray, this.sbox1, this.sbox2, this.sbox3, this.sbox4);
        } else {
            BlowfishCore.decryptBlock(this.block, this.pArray, this.sbox1, this.sbox2, this.sbox3, this.sbox4);
        }
    }
}
