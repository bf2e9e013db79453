package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table or a result, in order (DualQuery keeps the columns of DUAL in one).
 */
public class ColumnSet
{
	private final List<ColumnInfo3> columns = new ArrayList<ColumnInfo3>();

	public ColumnSet()
	{
	}

	public ColumnSet(ColumnInfo3[] columns)
	{
		for (int i = 0; columns != null && i < columns.length; i++)
			this.columns.add(columns[i]);
	}

	public void add(ColumnInfo3 column)
	{
		this.columns.add(column);
	}

	/** The table the columns belong to (the table of the first column); null without columns. */
	public String getName()
	{
		return this.columns.isEmpty() ? null : this.columns.get(0).getTableName();
	}

	public ColumnInfo3[] getColumns()
	{
		return this.columns.toArray(new ColumnInfo3[this.columns.size()]);
	}
}
