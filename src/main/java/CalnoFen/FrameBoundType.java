package CalnoFen;

/**
 * The kinds of bound of a window frame.
 */
public enum FrameBoundType
{
	UNBOUNDED_PRECEDING, PRECEDING, CURRENT_ROW, FOLLOWING, UNBOUNDED_FOLLOWING
}
