package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/** A cursor over rows given as items: each row an item, each column the item's attribute of the column's name. */
final class ResultSetImpl extends RowResultSet
{
	public ResultSetImpl(QueryContext context, List rows, ResultColumnInfo[] columns) throws ProcessingException
	{
		super(columns, valuesOf(rows, columns));
	}

	private static List<List> valuesOf(List rows, ResultColumnInfo[] columns) throws ProcessingException
	{
		List<List> values = new ArrayList<List>();
		for (Object o : rows)
		{
			List<Object> row = new ArrayList<Object>();
			for (ResultColumnInfo c : columns)
				row.add(((Bridge) o).getAttribute(c.getColumnName()));
			values.add(row);
		}
		return values;
	}
}
