package CalnoFen;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Collects the table references of a query into a list as a walk over the query meets them. Each table is
 * classed by its kind ({@link MessageType}); the resolver says which tables go into the list ({@code canExpand})
 * and in what form ({@code expand}), and whether the walk goes on into the query a table reads ({@code shouldDescend}).
 */
final class ListWalker implements SqlVisitor
{
	private final ColumnList<TableRef> tables;
	private final TableRefResolver resolver;
	/** The tables of the nested queries the walk does not go into. */
	private final Set<TableRef> skipped = Collections.newSetFromMap(new IdentityHashMap<TableRef, Boolean>());

	public ListWalker(ColumnList<TableRef> tables, TableRefResolver resolver)
	{
		this.tables = tables;
		this.resolver = resolver;
	}

	@Override
	public void visitTable(TableRef table)
	{
		if (skipped.contains(table))
			return;
		MessageType type = kindOf(table);
		if (resolver.canExpand(table, type))
			tables.add(resolver.expand(table, type));
		if (!resolver.shouldDescend(table, type))
			skip(table.getQuery());
	}

	private static MessageType kindOf(TableRef table)
	{
		if (table.getQuery() != null)
			return MessageType.NestedQuery;
		if (table.isTableFunction())
			return MessageType.TVF;
		if (table.getPivot() != null)
			return MessageType.Pivot;
		return MessageType.SimpleTable;
	}

	/** Marks the tables of a query, its joins and the queries nested in them as not to be listed. */
	private void skip(SelectStatement query)
	{
		if (query == null || query.getSources() == null)
			return;
		for (TableRef source : query.getSources())
		{
			for (TableRef t = source; t != null; t = t.getLinkedTable())
			{
				skipped.add(t);
				skip(t.getQuery());
			}
		}
	}

	@Override
	public void visit(BaseStatement statement)
	{
	}

	@Override
	public void visit(BaseNode node)
	{
	}

	@Override
	public void visit(JoinRef condition)
	{
	}

	@Override
	public void visit(OtherRef ref)
	{
	}
}
