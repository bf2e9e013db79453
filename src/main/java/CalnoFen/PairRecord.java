package CalnoFen;

/**
 * Base of the small component records built from two objects (an owner and what it works on)
 * with a kind number: TaggedPair, PriorityTask, StatementWrapper.
 */
public class PairRecord
{
	protected final Object first;
	protected final Object second;
	protected int kind;

	public PairRecord(Object first, Object second)
	{
		this.first = first;
		this.second = second;
	}

	public void setKind(int kind)
	{
		this.kind = kind;
	}
}
