/*
 * Channel contract for sending raw or named bytes, finishing, and reading bytes back.
 */
package CalnoFen;

public interface PacketChannel {
	public void putNamed(String name, byte[] data) throws CryptoException;
	
	public void send(byte[] data, int offset, int count, boolean flag) throws CryptoException;
	
	public void finish() throws CryptoException;
	
	public byte[] receive();
}
