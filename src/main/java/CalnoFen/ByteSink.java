package CalnoFen;

/**
 * Interface for objects that accept bytes.
 */
public interface ByteSink
{

	/**
	 * This method writes part of a byte array
	 * 
	 * @param buf
	 *            is the byte array to write data from
	 * @param offset
	 *            is used as a starting point in <CODE>buf</CODE>
	 * @param buflen
	 *            how many bytes to take from <CODE>buf</CODE>
	 */
	public void write(byte[] buf, int offset, int buflen) throws Exception;

}
