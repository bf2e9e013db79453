package CalnoFen;

/**
 * The inner side of a join step: gives the inner rows to try against an outer row and tells whether a pair
 * satisfies the join condition.
 */
public interface ExecutionHook
{
	/** The next inner row to try against this outer row, null when there are no more. */
	Row next(Row outerRow) throws Exception;

	/** Whether the pair satisfies the join condition. */
	boolean matches(Row outerRow, Row innerRow) throws Exception;

	JoinKind getJoinKind();
}
