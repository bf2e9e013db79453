package CalnoFen;

import java.util.Hashtable;

/**
 * A select computed over the rows of a source cursor (see {@link FunctionResultCursor}) whose ORDER BY may name
 * columns that sort by other columns: the sort map gives, by lower-cased column name, the column the rows are
 * sorted on in its place.
 */
public class SortMapResultSet extends FunctionResultCursor
{
	private Hashtable<String, String> sortMap;

	public SortMapResultSet(CoreConnection connection, BaseStatement select, ResultCursor source)
	{
		super(connection, select, source);
	}

	public void setSortMap(Hashtable<String, String> sortMap)
	{
		this.sortMap = sortMap;
	}

	/** The select with the ORDER BY columns of the sort map replaced by the columns they sort on. */
	@Override
	protected BaseStatement getSelect()
	{
		BaseStatement query = super.getSelect();
		if (this.sortMap == null || !(query instanceof SelectStatement) || ((SelectStatement) query).getOrderBy() == null)
			return query;
		SelectStatement copy = (SelectStatement) query.clone();
		ColumnList<QueryHandle> keys = new ColumnList<QueryHandle>();
		for (QueryHandle key : copy.getOrderBy())
		{
			Expression e = key.getSource();
			String mapped = e instanceof ElementSpec && ((ElementSpec) e).getName() != null
				? this.sortMap.get(((ElementSpec) e).getName().toLowerCase()) : null;
			if (mapped != null)
				e = new ElementSpec(((ElementSpec) e).getParent(), mapped);
			keys.add(new QueryHandle(e, key.getCollation(), key.isDescending(), key.isNullsFirst()));
		}
		copy.setOrderBy(keys);
		return copy;
	}
}
