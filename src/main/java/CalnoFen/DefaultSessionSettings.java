/*
 * Sets the inherited digest to 256-bit output, a 168-byte rate and 128-bit strength.
 */
package CalnoFen;

public class DefaultSessionSettings extends Sha3Digest512

{

    public DefaultSessionSettings()

    {

        bitLength = 256;
        rateBytes = 168;
        securityStrength = 128;

    }
}
