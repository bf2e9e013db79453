package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table or a result, in order (DualQuery keeps the columns of DUAL in one).
 */
public class ColumnSet
{
	private final List<ResultColumn> columns = new ArrayList<ResultColumn>();

	public ColumnSet()
	{
	}

	public ColumnSet(ResultColumn[] columns)
	{
		for (int i = 0; columns != null && i < columns.length; i++)
			this.columns.add(columns[i]);
	}

	public void add(ResultColumn column)
	{
		this.columns.add(column);
	}

	/** The table the columns belong to (the table of the first column); null without columns. */
	public String getName()
	{
		return this.columns.isEmpty() ? null : this.columns.get(0).getTableName();
	}

	public ResultColumn[] getColumns()
	{
		return this.columns.toArray(new ResultColumn[this.columns.size()]);
	}
}
