package CalnoFen;

/**
 * A range of legal sizes in bits: from the minimum to the maximum in steps of skip
 * (a skip of 0 means the minimum is the only size).
 */
public class KeyParameter
{
	private int minSize;
	private int maxSize;
	private int skipSize;

	public KeyParameter(int minSize, int maxSize, int skipSize)
	{
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.skipSize = skipSize;
	}

	public int getMinSize()
	{
		return minSize;
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	public int getSkipSize()
	{
		return skipSize;
	}

	/** True when size is one of the sizes of this range. */
	public boolean contains(int size)
	{
		if (size < minSize || size > maxSize)
			return false;
		if (skipSize == 0)
			return size == minSize;
		return (size - minSize) % skipSize == 0;
	}
}
