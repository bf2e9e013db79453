package CalnoFen;

/**
 * The names under which a select reads the columns of the rows it is computed on ({@link FunctionResultCursor}).
 */
public class ColumnLookup
{
	private final String[] names;

	public ColumnLookup(ResultColumn[] columns)
	{
		this.names = new String[columns == null ? 0 : columns.length];
		for (int i = 0; i < this.names.length; i++)
			this.names[i] = columns[i].getColumnName();
	}

	public String[] getNames()
	{
		return this.names;
	}
}
