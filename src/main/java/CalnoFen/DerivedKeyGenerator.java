/*
 * Stretches a seed into any number of bytes by hashing block after block with the configured
 * digest, SHA1 by default. Each block hashes the seed bytes and then a 4-byte counter starting at
 * 0. Block outputs are laid end to end, and the last one is cut short to fit outputLen.
 * setAlgorithmName must be called before deriveBytes for a different digest to take effect.
 */
package CalnoFen;

public class DerivedKeyGenerator extends KeyDeriver
{

    private String algorithmName = "SHA1";

    public DerivedKeyGenerator()
    {
    }

    public void setAlgorithmName(String value) throws Exception
    {
        if (value == null)
            throw new NullParameterException("value");
        algorithmName = value;
    }

    // each block hashes the seed followed by a 4-byte big-endian block counter
    public byte[] deriveBytes(byte[] passwordBytes, int outputLen) throws CryptoException
    {
        if (passwordBytes == null)
            throw new NullParameterException("rgbSeed");
        if (outputLen < 0)
            throw new IndexOutOfBoundsException("Argument cannot be negative (cbReturn).");

        byte[] result = new byte[outputLen];

        DigestBase hash = DigestRegistry.create(this.algorithmName);
        byte[] hashingInput = new byte[4];

        // The registry reports the size in bits, so dividing by 8 gives the bytes per block;
        // SHA1's 160 bits give 20.
        int hashLen = DigestRegistry.getHashSize(hash) / 8;


        int blocks = 0;
        // With a 20-byte hash and outputLen 50, blocks 0, 1 and 2 start at offsets 0, 20 and 40,
        // and the last block copies only 10 bytes. An outputLen of 0 skips the loop and returns an
        // empty array.
        for(int offset = 0; offset < outputLen; blocks++, offset += hashLen)
        {

            hashingInput[0] = (byte) (blocks >> 24);
            hashingInput[1] = (byte) (blocks >> 16);
            hashingInput[2] = (byte) (blocks >> 8);
            hashingInput[3] = (byte) blocks;
            byte[] firstPasswordPositivePasswordRequest = new byte[passwordBytes.length];
            hash.processBytes(passwordBytes, 0, passwordBytes.length, firstPasswordPositivePasswordRequest, 0);
            hash.updateAndGetResult(hashingInput, 0, 4);

            byte[] tempBlock = DigestRegistry.getHash(hash);
            if (hashLen <= outputLen - offset)
                System.arraycopy(tempBlock, 0, result, offset, hashLen);
            else
                System.arraycopy(tempBlock, 0, result, offset, outputLen - offset);

            // Resetting the digest keeps the next block from also hashing this block's input.
            hash.reset();
        }

        return result;
    }
}
