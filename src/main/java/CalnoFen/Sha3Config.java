/*
 * Sets the SHA-3 parameters to a 256-bit digest with a 136-byte rate and a capacity of 512.
 */
package CalnoFen;

public class Sha3Config extends Sha3Digest512
{
    public Sha3Config()
    {
        capacity = 512;
        rateBytes = 136;
        digestBits = 256;
    }
}
