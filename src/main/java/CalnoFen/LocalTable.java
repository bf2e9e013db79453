package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows with named columns, as the local engine reads them from a source and gives them back.
 */
public class LocalTable
{
	private final String[] columns;
	private final List<Row2> rows = new ArrayList<Row2>();

	public LocalTable(String... columns)
	{
		this.columns = columns;
	}

	public String[] getColumns()
	{
		return columns;
	}

	public List<Row2> getRows()
	{
		return rows;
	}

	public int getRowCount()
	{
		return rows.size();
	}

	/** Adds a row given by its values, in column order. */
	public LocalTable addRow(Object... values)
	{
		rows.add(new Row2(values));
		return this;
	}

	public void add(Row2 row)
	{
		rows.add(row);
	}

	/** The index of a column (case-insensitive), -1 if none. */
	public int indexOf(String column)
	{
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i].equalsIgnoreCase(column))
				return i;
		}
		return -1;
	}

	/** The value of a cell. */
	public Object getValue(int row, int column)
	{
		return rows.get(row).getCell(column).getObject();
	}
}
