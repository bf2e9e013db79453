package CalnoFen;

/**
 * One side of a join key: a constant, or the column of a row at an index (with the column's expression,
 * used when the key is written into a filter).
 */
public class KeyBoundary
{
	private final Expression expression;
	private final int index;

	/**
	 * @param expression the column (or, with index -1, the constant)
	 * @param index the cell of the column in the rows, -1 for a constant
	 */
	public KeyBoundary(Expression expression, int index)
	{
		this.expression = expression;
		this.index = index;
	}

	public boolean isConstant()
	{
		return index < 0 && expression instanceof Identifier;
	}

	public int getIndex()
	{
		return index;
	}

	public Expression getExpression()
	{
		return expression;
	}

	/** The key value of this boundary for a row. */
	public ColumnValue evaluate(Row row)
	{
		if (isConstant())
			return KeyCodec.valueOf(((Identifier) expression).getValue());
		return KeyCodec.valueOf(row.getCell(index).getObject());
	}
}
