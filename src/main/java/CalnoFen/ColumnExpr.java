package CalnoFen;

/** A parameter of a function over rows: the value of a cell of the rows. */
public class ColumnExpr extends JoinColumn
{
	private final int index;

	/** @param index the cell of the rows that holds the value */
	public ColumnExpr(int index)
	{
		this.index = index;
	}

	@Override
	public Object evaluate(Row row) throws Exception
	{
		return row.getCell(index).getObject();
	}
}
