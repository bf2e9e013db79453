package CalnoFen;

import java.util.Hashtable;

/**
 * Resolves the columns of a select to the declared columns of their tables, found by lower-cased table name in
 * a table map (a column qualified by an alias of the select is looked up in the table of that alias).
 */
public class TableMapResolver extends BaseResolver
{
	private final SelectStatement select;
	private final Hashtable<String, ColumnSet> tables;
	private final boolean caseSensitive;

	public TableMapResolver(CoreConnection connection, SelectStatement select, Hashtable<String, ColumnSet> tables, boolean caseSensitive)
	{
		this.select = select;
		this.tables = tables;
		this.caseSensitive = caseSensitive;
	}

	@Override
	public ResultColumn resolveColumn(TableRef site, BaseNode spec) throws Exception
	{
		if (!(spec instanceof ElementSpec) || spec instanceof Wildcard || spec.getName() == null)
			return null;
		TableRef table = site;
		String qualifier = ((ElementSpec) spec).getQualifier();
		for (int i = 0; qualifier != null && this.select.getSources() != null && i < this.select.getSources().size(); i++)
		{
			TableRef t = this.select.getSources().get(i);
			if (qualifier.equalsIgnoreCase(t.hasAlias() ? t.getAlias() : t.getName()))
				table = t;
		}
		ColumnSet columns = table == null || table.getName() == null ? null : this.tables.get(table.getName().toLowerCase());
		if (columns == null)
			return null;
		for (ResultColumn c : columns.getColumns())
		{
			if (this.caseSensitive ? spec.getName().equals(c.getColumnName()) : spec.getName().equalsIgnoreCase(c.getColumnName()))
			{
				String label = spec.getLabel() != null ? spec.getLabel() : c.getColumnName();
				return ResultColumnInfo.create(null, c.getTableName(), table.hasAlias() ? table.getAlias() : table.getName(), c.getColumnName(), label, c);
			}
		}
		return null;
	}
}
