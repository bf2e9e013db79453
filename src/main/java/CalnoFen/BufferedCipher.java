package CalnoFen;

/**
 * A block transform over byte buffers: digests, MACs and cipher transforms. Data is fed in
 * pieces with processBytes (update) and the last piece with updateAndGetResult (doFinal).
 */
interface BufferedCipher
{
	/** Feeds a piece of data; returns the number of bytes written to dest. */
	int processBytes(byte[] source, int offset, int number, byte[] dest, int target) throws Exception;

	/** Feeds the last piece of data and returns the bytes it produces. */
	byte[] updateAndGetResult(byte[] source, int offset, int number) throws Exception;

	/** Whether the transform can be used again after the last piece. */
	default boolean isReusable() { return true; }

	/** Same as processBytes. */
	default int update(byte[] source, int offset, int number, byte[] dest, int target) throws Exception
	{
		return processBytes(source, offset, number, dest, target);
	}

	/** Same as updateAndGetResult. */
	default byte[] doFinal(byte[] source, int offset, int number) throws Exception
	{
		return updateAndGetResult(source, offset, number);
	}
}
