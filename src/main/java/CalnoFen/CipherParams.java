/*
 * Describes a cipher with a 64-bit block and IV and a 128-bit default key, with mode and padding
 * both set to 1. Encryptors and decryptors receive these mode, padding and block size values,
 * while key and IV generation size their random bytes from the bit-valued fields.
 */
package CalnoFen;

public class CipherParams extends PaddedCipher
{

    /**
     * Construct a CipherParams object with the default key length, block size,
     * and padding size.
     */
    public CipherParams()
    {
        // The first argument of the single key-size entry is 40 when EmptyBytes.allowShortKeys is
        // set, and 112 otherwise.
        keySizes = new KeyParameter[] {
            new KeyParameter(EmptyBytes.allowShortKeys ? 40 : 112, 128, 8), };
        blockSizes = new KeyParameter[] {
            new KeyParameter(64, 64, 0)
        };

        ivSize = 64;                // IV size in bits.
        blockSize = 64;
        keySize = 128;                // Key size in bits.
        mode = 1;
        padding = 1;
    }

    @Override
    public BufferedCipher createEncryptor(byte[] key, byte[] iv)
            throws CryptoException
    {
        return new CipherEncryptor(
                key, iv, mode, padding, blockSize);
    }

    @Override
    public BufferedCipher createDecryptor(byte[] key, byte[] iv)
            throws CryptoException
    {
        return new CipherDecryptor(
                key, iv, mode, padding, blockSize);
    }

    @Override
    public void generateKey()
            throws CryptoException
    {
        // keySize is in bits, so the default 128 yields 16 random bytes.
        byte[] key = DigestRegistry.randomBytes(keySize / 8);
        setKey(key);
    }

    @Override
    public void generateIv()
            throws CryptoException
    {
        // ivSize 64 bits gives an 8-byte IV.
        byte[] iv = DigestRegistry.randomBytes(ivSize / 8);
        setIv(iv);
    }

    @Override
    public void setKey(byte[] key)
            throws CryptoException
    {
        super.setKey(key);
    }
}
