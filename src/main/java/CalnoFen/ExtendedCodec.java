/*
 * Keccak digest preset to version 384 and a 104-byte rate; clone copies the running state into a
 * fresh instance.
 */
package CalnoFen;

public class ExtendedCodec extends KeccakDigest
{
    public ExtendedCodec() {
        super.version = 384;
        this.rateBytes = 104;
        super.initialize();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        final ExtendedCodec d = new ExtendedCodec();
        super.copyTo(d);
        return d;
    }
}
