package CalnoFen;

/**
 * Base of the random byte sources.
 */
public abstract class RandomSourceBase
{
	/** Fills the buffer with random bytes. */
	public abstract void fillBytes(byte[] buffer);

	/** Fills the buffer with random bytes none of which is zero. */
	public void scrubBytes(byte[] buffer)
	{
		if (buffer == null)
			return;
		fillBytes(buffer);
		byte[] one = new byte[1];
		for (int i = 0; i < buffer.length; i++)
		{
			while (buffer[i] == 0)
			{
				fillBytes(one);
				buffer[i] = one[0];
			}
		}
	}
}
