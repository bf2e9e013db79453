package CalnoFen;

public class DefaultSessionSettings extends Sha3Digest512

{

    public DefaultSessionSettings()

    {

        digestSize = 256;
        blockSize = 168;
        securityStrength = 128;

    }
}
