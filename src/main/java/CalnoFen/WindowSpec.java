package CalnoFen;

/**
 * The OVER clause of a window function call: PARTITION BY expressions and ORDER BY keys.
 */
public class WindowSpec implements Copyable
{
	private final ColumnList<Expression> partitionBy;
	private final ColumnList<QueryHandle> orderBy;

	public WindowSpec(ColumnList<Expression> partitionBy, ColumnList<QueryHandle> orderBy)
	{
		this.partitionBy = partitionBy == null ? new ColumnList<Expression>() : partitionBy;
		this.orderBy = orderBy == null ? new ColumnList<QueryHandle>() : orderBy;
	}

	public ColumnList<Expression> getPartitionBy()
	{
		return partitionBy;
	}

	public ColumnList<QueryHandle> getOrderBy()
	{
		return orderBy;
	}

	@Override
	public Object clone()
	{
		return new WindowSpec((ColumnList<Expression>) partitionBy.clone(), (ColumnList<QueryHandle>) orderBy.clone());
	}
}
