package CalnoFen;

/** One condition of a join on an index key (key = other side). */
public class KeyPart
{
	private final KeyRange range;

	public KeyPart(KeyRange range)
	{
		this.range = range;
	}

	public KeyRange getKeyRange()
	{
		return range;
	}
}
