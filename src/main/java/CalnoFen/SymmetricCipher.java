/*
 * Declares a symmetric cipher. It is set up by init with the algorithm, key, IV, direction,
 * padding, tag length and additional data. It then encrypts, decrypts, wraps or unwraps a slice of
 * an input array, or transforms one block into a caller-supplied output buffer.
 */
package CalnoFen;

public interface SymmetricCipher
{

	public void init(String algorithm, byte[] key, byte[] iv, boolean fEncrypt, int padding, int tagLength, String aad)
		throws ConnectionException;
	
	public byte[] encrypt(byte[] inBuf, int offset, int length, boolean update)
		throws Exception;
	
	public byte[] decrypt(byte[] inBuf, int offset, int length, boolean update)
		throws Exception;
	
	public void updateBlock(byte[] inBuf, int offset, byte[] outBuf, boolean forEncryption)
		throws ConnectionException;
	
	public byte[] wrapKey(byte[] inBuf, int offset, int length, boolean update)
			throws Exception;
		
	public byte[] unwrapKey(byte[] inBuf, int offset, int length, boolean update)
			throws Exception;
}
