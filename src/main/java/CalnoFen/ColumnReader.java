package CalnoFen;

/**
 * Reads the values of one column of a cursor as the column's SQL type ({@link AbstractColumnarResultSet} makes
 * one per column).
 */
public class ColumnReader
{
	protected final CoreConnection settings;
	protected final ResultColumn column;

	public ColumnReader(CoreConnection settings, ResultColumn column)
	{
		this.settings = settings;
		this.column = column;
	}

	/** The value of the column at {@code index} of the current row of the cursor, converted to the column's type. */
	public Object read(ResultCursor cursor, int index)
			throws Exception
	{
		return cursor.getTypedValue(index, this.column.getDataType());
	}
}
