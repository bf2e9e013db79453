package CalnoFen;

/**
 * The rows a paged read returns: it skips the first {@code offset} rows of the result and stops after
 * {@code limit} rows (-1 for all).
 */
public class PagingSpec
{
	private final int offset;
	private final int limit;

	public PagingSpec(int offset, int limit)
	{
		this.offset = offset;
		this.limit = limit;
	}

	public int getOffset()
	{
		return this.offset;
	}

	public int getLimit()
	{
		return this.limit;
	}
}
