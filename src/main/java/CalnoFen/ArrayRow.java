package CalnoFen;

/**
 * A row of key values: rows with equal cells are equal and hash alike (so a row can key a hash table).
 */
public class ArrayRow extends Row
{
	/** @param capacity the number of cells expected (the row grows as needed) */
	public ArrayRow(int capacity)
	{
		super();
	}

	/** The cell as a key value. */
	public ColumnValue getValue(int index)
	{
		return KeyCodec.valueOf(getCell(index).getObject());
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ArrayRow) || ((ArrayRow) o).size() != size())
			return false;
		for (int i = 0; i < size(); i++)
			if (!getValue(i).equals(((ArrayRow) o).getValue(i)))
				return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		int h = 1;
		for (int i = 0; i < size(); i++)
			h = 31 * h + getValue(i).hashCode();
		return h;
	}
}
