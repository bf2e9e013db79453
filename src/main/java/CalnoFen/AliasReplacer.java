package CalnoFen;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Puts in place of a column of a select item that names the alias of an earlier item of the same select list
 * that item's expression (SELECT a + 1 AS x, x * 2 ...), unless a table of the query has a column of that name.
 * Nothing is replaced when the columns of the tables are not known.
 */
final class AliasReplacer extends BaseVisitor
{
	public AliasReplacer(BaseVisitor parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context) throws Exception
	{
		ColumnList<BaseNode> columns = statement.getColumns();
		Set<String> tableColumns = tableColumns(statement, schema);
		for (int i = 1; columns != null && tableColumns != null && i < columns.size(); i++)
		{
			BaseNode item = columns.get(i);
			Expression replaced = ExpressionReplacer.replace(item, null, new EarlierAliases(columns.subList(0, i), tableColumns));
			if (replaced == item)
				continue;
			if (replaced instanceof BaseNode)
				((BaseNode) replaced).setAlias(item.getLabel());
			else
				replaced = new ExprColumn(item.getLabel(), replaced);
			columns.set(i, (BaseNode) replaced);
		}
	}

	/** The lower-cased column names of the tables the statement reads; null if one of them is not known. */
	private static Set<String> tableColumns(BaseStatement statement, SchemaContext schema)
	{
		if (schema == null || !(schema.getProperties() instanceof CoreConnection) || !(statement instanceof SelectStatement))
			return null;
		SystemTables.SchemaSource source = SystemTables.schemaOf((CoreConnection) schema.getProperties());
		Set<String> names = new HashSet<String>();
		try
		{
			ColumnList<TableRef> sources = ((SelectStatement) statement).getSources();
			for (int i = 0; sources != null && i < sources.size(); i++)
				if (source == null || !addColumns(sources.get(i), source, names))
					return null;
		}
		catch (Exception e)
		{
			return null;
		}
		return names;
	}

	private static boolean addColumns(TableRef table, SystemTables.SchemaSource source, Set<String> names) throws Exception
	{
		ResultColumn[] columns = table == null || table.getSubquery() != null || table.getName() == null ? null : source.getColumns(table.getName());
		if (columns == null || columns.length == 0)
			return false;
		for (ResultColumn c : columns)
			names.add(c.getColumnName().toLowerCase());
		for (int i = 0; table.getJoins() != null && i < table.getJoins().size(); i++)
			if (!addColumns(table.getJoins().get(i).getTable(), source, names))
				return false;
		return true;
	}

	/** Takes an unqualified column named as the alias of one of the items and not as a column of a table. */
	private static final class EarlierAliases implements PairCombiner
	{
		private final List<BaseNode> items;
		private final Set<String> tableColumns;

		EarlierAliases(List<BaseNode> items, Set<String> tableColumns)
		{
			this.items = items;
			this.tableColumns = tableColumns;
		}

		private BaseNode find(Expression e)
		{
			if (!(e instanceof ElementSpec) || ((ElementSpec) e).hasQualifier() || tableColumns.contains(String.valueOf(((ElementSpec) e).getName()).toLowerCase()))
				return null;
			for (BaseNode item : items)
				if (item.getAlias() != null && item.getAlias().equalsIgnoreCase(((ElementSpec) e).getName()))
					return item;
			return null;
		}

		@Override
		public boolean canCombine(Expression e, Expression parent)
		{
			return find(e) != null;
		}

		@Override
		public Expression combine(Expression e, Expression parent)
		{
			return (Expression) find(e).getSource().clone();
		}
	}
}
