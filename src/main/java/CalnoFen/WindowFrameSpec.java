package CalnoFen;

/**
 * The frame of a window function call: ROWS or RANGE BETWEEN a start and an end bound.
 */
public class WindowFrameSpec
{
	private final FrameUnit unit;
	private final FrameBound start;
	private final FrameBound end;

	public WindowFrameSpec(FrameUnit unit, FrameBound start, FrameBound end)
	{
		this.unit = unit;
		this.start = start;
		this.end = end;
	}

	public FrameUnit getUnit()
	{
		return unit;
	}

	public FrameBound getStart()
	{
		return start;
	}

	public FrameBound getEnd()
	{
		return end;
	}
}
