package CalnoFen;

/**
 * A column evaluator of the local engine: gives, for a row, the value of one select item, ORDER BY key or
 * PARTITION BY key. Key columns (ORDER BY / PARTITION BY) give a {@link SortKey}.
 */
public abstract class JoinColumn
{
	/** The value of this column for a row. */
	public abstract Object evaluate(Row row) throws Exception;

	/** The value of this column for a row (a key column gives its key). */
	public Object compute(Row row) throws Exception
	{
		return evaluate(row);
	}

	/** Readies the column for a scan with these settings. */
	public void prepare(ScanSettings settings) throws Exception
	{
	}

	/** Whether the source already delivers the rows in the order of this column (an index order). */
	public boolean isIndexOrdered()
	{
		return false;
	}

	/** Whether this column can be sorted in memory. */
	public boolean isMemorySortable()
	{
		return false;
	}

	/** Whether this is the ORDER BY key of a window. */
	public boolean isOrderBy()
	{
		return false;
	}

	/** Whether this is the PARTITION BY key of a window. */
	public boolean isPartitionBy()
	{
		return false;
	}
}
