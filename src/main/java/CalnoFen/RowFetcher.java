package CalnoFen;

import java.util.List;

/**
 * Fetches the inner rows of a join step for the outer rows, and remembers whether the last fetched row
 * matched the join condition. Subclasses decide how the fetched rows are kept and replayed.
 */
public abstract class RowFetcher
{
	private final ExecutionHook hook;
	private boolean matched;

	public RowFetcher(ExecutionHook hook)
	{
		this.hook = hook;
	}

	public JoinKind joinKind()
	{
		return hook.getJoinKind();
	}

	/** Whether the last row fetched from the inner side matched its outer row. */
	public boolean isMatched()
	{
		return matched;
	}

	/** The next inner row for the outer row, null when there are no more. */
	public Row fetch(Row outerRow) throws Exception
	{
		Row row = hook.next(outerRow);
		matched = row != null && hook.matches(outerRow, row);
		return row;
	}

	/** Whether the fetched rows may be fetched again for the next outer row. */
	public abstract boolean canReuse();

	/** True at the first call only. */
	public abstract boolean takeFirstFlag();

	/** Handles the row just fetched; returns whether to go on fetching for this outer row. */
	public abstract boolean accept(boolean lastRow);

	/** Starts over for an outer row; rows ready for output are added to the list. */
	public abstract void restart(Row outerRow, List<Row> ret) throws Exception;
}
