package CalnoFen;

/**
 * An ORDER BY item that names a column of the row: gives the row's {@link SortKey} on that column.
 */
public class NamedColumn extends JoinColumn
{
	private final Expression name;
	private final int index;
	private final boolean descending;
	private final boolean indexOrdered;

	/**
	 * @param name the column as written in ORDER BY
	 * @param index the column's cell in the rows
	 * @param indexOrdered whether the source returns the rows already ordered by this column
	 */
	public NamedColumn(Expression name, int index, boolean descending, boolean indexOrdered)
	{
		this.name = name;
		this.index = index;
		this.descending = descending;
		this.indexOrdered = indexOrdered;
	}

	public Expression name()
	{
		return name;
	}

	@Override
	public Object evaluate(Row row)
	{
		return new SortKey(new Value[] { row.getCell(index) }, new boolean[] { descending }, new boolean[] { !descending });
	}

	@Override
	public boolean isIndexOrdered()
	{
		return indexOrdered;
	}

	@Override
	public boolean isMemorySortable()
	{
		return true;
	}
}
