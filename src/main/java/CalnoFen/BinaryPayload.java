/*
 * A CipherEngine that also holds a byte array, set and read through paired accessors.
 */
package CalnoFen;

public interface BinaryPayload extends CipherEngine{
    public void setBytes(byte[] data);
    public byte[] getBytes();
}
