package CalnoFen;

/**
 * A bound of a window frame: UNBOUNDED PRECEDING, n PRECEDING, CURRENT ROW, n FOLLOWING or UNBOUNDED FOLLOWING.
 */
public class FrameBound
{
	private final FrameBoundType type;
	private final Expression value;

	/**
	 * @param value the number of rows of an n PRECEDING / n FOLLOWING bound, null for the others
	 */
	public FrameBound(FrameBoundType type, Expression value)
	{
		this.type = type;
		this.value = value;
	}

	public FrameBoundType getType()
	{
		return type;
	}

	public Expression getValue()
	{
		return value;
	}
}
