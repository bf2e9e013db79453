package CalnoFen;

/**
 * Defines the interface for writers of chunked data.
 */
public
interface ChunkWriter
{
	/**
	 * Writes the given chunk.
	 *
	 * @param lpTrailers
	 *        the trailers for this chunk.
	 *
	 * @param baData
	 *        The data for this chunk.
	 *
	 * @exception ConnectionException
	 *            if anything goes wrong.
	 */
	void writeChunk( String lpTrailers, byte[] baData)
				throws ConnectionException;

	/**
	 * Writes a range of data.
	 *
	 * @param baData
	 *        An array with the data for this range.
	 * 
	 * @param viOffset
	 *        A start offset for the data that are used from the array parameter.
	 * @param viLength
	 *        The number of bytes to be used.
	 *
	 * @exception ConnectionException
	 *            if anything goes wrong.
	 *
	 */
	void writeRange( byte[] baData, int viOffset, int viLength, boolean terminateResponse )
				throws ConnectionException;

	void close() throws ConnectionException;

	byte[] toByteArray();
	
}
