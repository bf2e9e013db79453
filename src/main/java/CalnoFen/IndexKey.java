package CalnoFen;

/** A key column of the buffered rows of a join: the column whose values the buffer is hashed on. */
public class IndexKey
{
	private final KeyBoundary boundary;

	public IndexKey(KeyBoundary boundary)
	{
		this.boundary = boundary;
	}

	public KeyBoundary getBoundary()
	{
		return boundary;
	}
}
