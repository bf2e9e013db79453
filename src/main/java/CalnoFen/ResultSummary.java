package CalnoFen;

/** What a statement that returns no rows reports to a MySQL client in its OK packet (ProcessingTask). */
final class ResultSummary
{
	public final int rowCount;
	public final int lastInsertId;
	public final int warningCount;

	public ResultSummary(int rowCount, int lastInsertId, int warningCount)
	{
		this.rowCount = rowCount;
		this.lastInsertId = lastInsertId;
		this.warningCount = warningCount;
	}
}
