package CalnoFen;

/**
 * How the bounds of a window frame count: in rows, or in values of the ORDER BY key (peers).
 */
public enum FrameUnit
{
	ROWS, RANGE
}
