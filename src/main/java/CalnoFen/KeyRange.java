package CalnoFen;

/** The range a join condition gives an index key; for an equi-join, the one value it must equal. */
public class KeyRange
{
	private final KeyBoundary boundary;

	public KeyRange(KeyBoundary boundary)
	{
		this.boundary = boundary;
	}

	public KeyBoundary getBoundary()
	{
		return boundary;
	}
}
