package CalnoFen;

/** An index of a table: its columns, in key order. */
public class IndexInfo
{
	private final ResultColumn[] columns;

	public IndexInfo(ResultColumn[] columns)
	{
		this.columns = columns;
	}

	/** The position in the key of the column named columnName (or name), -1 if the index has none. */
	public int findColumn(String columnName, String name)
	{
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i].getName().equalsIgnoreCase(columnName) || columns[i].getName().equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	/** The key column of that name, null if the index has none. */
	public ResultColumn getColumn(String columnName)
	{
		int i = findColumn(columnName, columnName);
		return i < 0 ? null : columns[i];
	}
}
