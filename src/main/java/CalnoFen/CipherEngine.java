package CalnoFen;

/**
 * Incremental cipher operations: processBytes writes into a caller array, and doFinal returns the
 * last bytes.
 */
public interface CipherEngine
{
	public boolean isFinished();
	public int getBlockSize();
	public int getOutputSize();
	public int processBytes(byte[] in, int inPos, int length, byte[] out, int outPos) throws Exception;
	public byte[] doFinal(byte[] b, int offset, int length) throws Exception;
}
