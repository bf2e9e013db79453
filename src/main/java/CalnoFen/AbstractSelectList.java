package CalnoFen;

/**
 * A list of select items as a node of the SQL tree. Subclasses copy the items in {@link #clone()}.
 */
public abstract class AbstractSelectList extends Expression
{
	private final ColumnList<BaseNode> columns = new ColumnList<BaseNode>();

	public ColumnList<BaseNode> getColumns()
	{
		return columns;
	}

	public void addColumn(BaseNode column)
	{
		columns.add(column);
	}

	@Override
	public boolean isValid()
	{
		for (BaseNode c : columns)
		{
			if (c == null || !c.isValid())
				return false;
		}
		return !columns.isEmpty();
	}

	/** The type of a one-item list is the item's, a longer list has none of its own. */
	@Override
	public DataType getResult()
	{
		return columns.size() == 1 ? columns.get(0).getResult() : DataType.anyType();
	}

	/** The list has no state besides its items, which clone() copies. */
	@Override
	protected void copyFrom(Expression source)
	{
	}
}
