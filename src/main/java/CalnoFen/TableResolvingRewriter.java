/*
 * Qualifies table references that lack a catalog or schema by looking them up in the
 * SchemaContext, checking tables first and then views, and rebuilding the reference with the
 * catalog and schema found. Unions are rewritten on both sides. A plain select runs the
 * TrackingVisitor and then resolves its primary table and each joined table. Insert, update and
 * delete resolve their source table and then recurse into their nested select. Names listed in the
 * statement's errors on the first call are skipped, and a lookup that finds more than one match
 * raises an ambiguity error.
 */
package CalnoFen;

import java.util.HashSet;
import java.util.List;

/**
 * This rewriter reconciles partially resolved table references with reality.
 */
public class TableResolvingRewriter extends BaseVisitor
{
	/**
	 * Filled lazily on the first rewrite from that statement's error references, in lower case.
	 * Later calls, including recursive ones, reuse the same set.
	 */
	private HashSet<String> knownNames = null;

	public TableResolvingRewriter(BaseVisitor parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext context, TraversalContext tcontext) throws Exception
	{
		if (knownNames == null) 
		{
			knownNames = collectNames(statement.getErrors());
		}
		
		if (statement instanceof SelectStatement)
		{
			if (statement instanceof UnionStatement)
			{
				rewrite(((UnionStatement) statement).getLeft(), context, tcontext);
				rewrite(((UnionStatement) statement).getRight(), context, tcontext);
			}
			else
			{
				SelectStatement select = (SelectStatement) statement;
				new TrackingVisitor(this, errors, context, tcontext).visit(statement);
				// Without a context only the tracking pass runs; no table is resolved.
				if (context == null) return;

				TableRef resolvedLeftRef, left = select.getPrimaryTable(); 
				if (left == null) return;
				// A primary table that is already resolved ends the pass, so its joins are not
				// revisited.
				if (left.isResolved()) return;

				left = resolveTable(left, context);

				// Continue with the join that follows the resolved table.
				for (UnionItem item = left.getJoin(); item != null; item = resolvedLeftRef.getJoin())
				{
					resolvedLeftRef = resolveTable(item.getTable(), context);
					if (resolvedLeftRef != item.getTable())
					{
						left = TableRefs.replaceJoin(left, item, new UnionItem(
									item.getKind(), 
									resolvedLeftRef, 
									item.getCondition(),
									item.getColumns(), 
									item.getOptions()));
					}
				}
				
				// The rewritten primary table goes into source 0, and the list is set back so the
				// statement takes the change.
				select.getSources().set(0, left); select.setSources(select.getSources());
			}
		}
		else if (statement instanceof BaseInsertStatement || 
				statement instanceof UpdateStatement || 
				statement instanceof DeleteStatement)
		{
			SelectStatement column;
			
			// The source table is resolved only when there is a context, but the nested select
			// below is rewritten either way.
			if (context != null)
			{
				statement.setSource(resolveTable(statement.getSource(), context));
			}

			if (statement instanceof BaseInsertStatement)
			{
				column = ((BaseInsertStatement) statement).getSelect();
			}
			else if (statement instanceof UpdateStatement)
			{
				column = ((UpdateStatement) statement).getQuery();
			}
			else
			{
				column = ((DeleteStatement) statement).getQuery();
			}

			if (column != null)
			{
				rewrite(column, context, tcontext);
			}
		}
	}

	/**
	 * Subquery references are rewritten with a fresh traversal context for that subquery. Table
	 * functions and names caught in knownNames are returned unchanged. Other references are looked
	 * up only when the catalog or schema is missing, and the reference is returned unchanged when
	 * there is no match.
	 */
	private TableRef resolveTable(TableRef ref, SchemaContext context) throws Exception
	{
		if (ref.isSourced())
		{
			SelectStatement select = ref.getSubquery();
			
			// Resolve the subquery's references with the current context.
			rewrite(select, context, TraversalContext.of(select));
		}
		else if (!ref.isTableFunction() && !isUnresolvedName(ref))
		{
			if (ref.getCatalog() == null || ref.getSchema() == null)
			{
				TableInfo match = findTableMatch(ref, context);
				if (match != null)
				{
					ref = new TableRef.Builder(ref)
						.catalog(match.getCatalog())
						.schema(match.getSchema())
						.build();
				}
			}
		}
		return ref;
	}

	/**
	 * A matching table wins; views are searched only when no table matched.
	 */
	private static TableInfo findTableMatch(TableRef ref, SchemaContext context) throws Exception
	{
		TableInfo match = selectMatch(ref, context.findTables(ref.getCatalog(), ref.getSchema(), ref.getName()));

		if (match != null)
		{
			return match;
		}

		match = selectMatch(ref, context.findViews(ref.getCatalog(), ref.getSchema(), ref.getName()));

		return match;
	}

	/**
	 * More than one match throws, for example the same table name found in two schemas. Exactly
	 * one match is returned, and none or null gives null.
	 */
	private static TableInfo selectMatch(TableRef ref, TableInfo[] matches) throws Exception
	{
		if (matches != null && matches.length > 1)
		{
			ErrorInfo info = new ErrorInfo.Builder()
					.code(0)
					.category(ErrorCategory.SQL)
					.message("Table '{0}' is ambiguous.", new Object[] { ref.getQualifiedName() })
					.property("exception.code", "Table Ambiguous Exception")
					.build();
			throw ExceptionWrapper.wrap(info);
		}

		if (matches != null && matches.length == 1) 
		{
			return matches[0];
		}

		return null; // zero or null matches
	}

	private HashSet<String> collectNames(ColumnList<OtherRef> errors) 
	{
		HashSet<String> errorNames = new HashSet<String>();

		if (errors != null) 
		{
			for (int i = 0; i < errors.size(); i++) 
			{
				errorNames.add(errors.get(i).getName().toLowerCase());
			}
		}

		return errorNames;
	}

	/**
	 * Only a bare name (no pivot, catalog or schema) is checked, ignoring case; for example
	 * "Orders" is caught when an error references "ORDERS", because both are compared as "orders".
	 */
	private boolean isUnresolvedName(TableRef ref) 
	{

		return ref.getPivot() == null && ref.getCatalog() == null
				&& ref.getSchema() == null
				&& knownNames.contains(ref.getName().toLowerCase());
	}
}
