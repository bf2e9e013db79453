package CalnoFen;

/**
 * The PARTITION BY or ORDER BY key of a window: gives a row's {@link SortKey} on some cells. The name (the key's
 * SQL text) lets window functions with the same key share their partitions or sorted rows.
 */
public class KeyedColumn extends ColumnExpr
{
	private final String name;
	private final boolean partition;
	private final int[] indexes;
	private final boolean[] descending;

	/**
	 * @param partition true for PARTITION BY, false for ORDER BY (whose key starts with the partition cells)
	 * @param indexes the cells of the key
	 * @param descending for each cell, whether it sorts descending (null: all ascending)
	 */
	public KeyedColumn(String name, boolean partition, int[] indexes, boolean[] descending)
	{
		super(-1);
		this.name = name;
		this.partition = partition;
		this.indexes = indexes;
		this.descending = descending == null ? new boolean[indexes.length] : descending;
	}

	@Override
	public Object evaluate(Row row)
	{
		Value[] values = new Value[indexes.length];
		boolean[] nullsFirst = new boolean[indexes.length];
		for (int i = 0; i < indexes.length; i++)
		{
			values[i] = row.getCell(indexes[i]);
			nullsFirst[i] = !descending[i];
		}
		return new SortKey(values, descending, nullsFirst);
	}

	@Override
	public boolean isPartitionBy()
	{
		return partition;
	}

	@Override
	public boolean isOrderBy()
	{
		return !partition;
	}

	public String getPartitionName()
	{
		return name;
	}

	public String getOrderName()
	{
		return name;
	}
}
