/*
 * Replaces column references in one chosen clause (GROUP BY, ORDER BY or HAVING) of a SELECT with
 * the select-list items they name. rewrite walks both sides of a union, gathers the named select
 * items, gives them to the inner resolver, then passes each clause expression to
 * ExpressionReplacer with that resolver. The resolver keeps the items from the latest rewrite
 * call, so they must be set before any replacement runs.
 */
package CalnoFen;

import java.util.List;

/**
 * A Rewriter for aliasing columns in the GROUP BY, HAVING, and ORDER BY clauses. 
 */
public final class ClauseAliasRewriter extends BaseVisitor {
	
	/**
	 * The single clause this instance handles; the other two clauses are left untouched.
	 */
	private final ClauseType clause;
	
	private final SelectAliasResolver resolver;
	
	public ClauseAliasRewriter(BaseVisitor parent, List<Exception> errors, ClauseType clause) {
		super(parent, errors);
		this.clause = clause;
		this.resolver = new SelectAliasResolver(this.clause);
	}
	
	@Override
	public void rewrite(BaseStatement statement, SchemaContext tables, TraversalContext symbols) throws Exception {
		
		if (!(statement instanceof SelectStatement)) return;
		
		if (statement instanceof UnionStatement) {
			rewrite(((UnionStatement) statement).getLeft(), tables, symbols);
			rewrite(((UnionStatement) statement).getRight(), tables, symbols);
			return;
		}
		
		SelectStatement select = (SelectStatement)statement;

		// Nothing to rewrite if the query has no source.
		if(select.getSource() == null) return;
		
		TrackingVisitor collector = new TrackingVisitor(this, this.errors, tables, symbols);
		collector.visit(statement);
				
		// Don't bother checking if there's no grouping, ordering, or having to handle.
		if (this.clause == ClauseType.GROUPBY    && select.getGroupBy().size() == 0) return;
		if (this.clause == ClauseType.ORDERBY    && select.getOrderBy().size() == 0) return;
		if (this.clause == ClauseType.HAVING && select.getPostFilter() == null)  return;
		
		// Only named select items can be targets of a reference, so unnamed ones are left out of
		// the resolver's list.
		ColumnList<BaseNode> selectItems = new ColumnList<>();
		for (BaseNode item : select.getColumns()) {
			if (item.isNamed()) {
				selectItems.add(item);
			}
		}
		this.resolver.setSelectItems(selectItems);
		
		if (this.clause == ClauseType.GROUPBY) {
			ColumnList groupBy = select.getGroupBy();
			for (int i = 0; i < groupBy.size(); i++) {
				Expression result = ExpressionReplacer.replace((Expression)groupBy.get(i), null, this.resolver);
				// The replacer's result differs from the original only when something was
				// substituted, and only then is the list entry changed.
				if (result != groupBy.get(i)) groupBy.set(i, result);
			}
			select.setGroupBy(groupBy, select.isSelectStar());
		}
		
		if (this.clause == ClauseType.ORDERBY) {
			ColumnList orderBy = select.getOrderBy();
			for (int i = 0; i < orderBy.size(); i++) {
				QueryHandle item = (QueryHandle)orderBy.get(i);
				Expression current = item.getSource(), result = ExpressionReplacer.replace(current, null, this.resolver);
				// An ORDER BY entry wraps its expression, so a new entry is built that keeps the
				// collation, direction and nulls-first setting.
				if (result != current) orderBy.set(i, (new QueryHandle(result, item.getCollation(), item.isDescending(), item.isNullsFirst())));
			}
			select.setOrderBy(orderBy);
		}
		
		if (this.clause == ClauseType.HAVING) {
			select.setPostFilter(
					(JoinRef)ExpressionReplacer.replace(select.getPostFilter(), null, this.resolver)
			);
		}
	}
	
	class SelectAliasResolver implements PairCombiner {

		private ColumnList<BaseNode> selectItems;
		
		public void setSelectItems(ColumnList<BaseNode> selectItems) {
			this.selectItems = selectItems;
		}
		
		private final ClauseType clause;
		
		public SelectAliasResolver(ClauseType clause) {
			this.clause = clause;
		}

		@Override
		public boolean canCombine(Expression left, Expression right) {
			// For GROUP BY, a reference is considered only when the right operand is null; for
			// ORDER BY and HAVING any right operand is accepted.
			if (left instanceof ElementSpec && 
					(right == null && this.clause == ClauseType.GROUPBY      ||
					this.clause == ClauseType.ORDERBY ||
					this.clause == ClauseType.HAVING)) {
				String field = ((ElementSpec)left).getName();
				TableRef table = ((ElementSpec)left).getParent();
				for (BaseNode selectItem : this.selectItems) {
					String selectAlias = selectItem.getAlias();
					// A qualified reference such as t.id matches an item whose table name is t and
					// whose name is id; an unqualified total matches an item aliased TOTAL,
					// ignoring case.
					if (table != null) {
						// comparing full names (Table.field)
						TableRef selectTable = selectItem.getTable();
						if (selectTable != null && StringUtils.equalsIgnoreCase(table.getName(), selectTable.getName()) && StringUtils.equalsIgnoreCase(field, selectItem.getName())) { return true; } 

					} else {
						if (StringUtils.equalsIgnoreCase(selectAlias, field)) return true;
					}
				}
			}

			return false;
		}
		
		@Override
		public Expression combine(Expression left, Expression right) {
			
			String field = ((ElementSpec)left).getName();
			TableRef table = ((ElementSpec)left).getParent();
			for (BaseNode selectItem : this.selectItems) {
				String selectAlias = selectItem.getAlias();
				if (table != null) {
					// comparing full names (Table.field)
					TableRef selectTable = selectItem.getTable();
					if (selectTable != null && 
							StringUtils.equalsIgnoreCase(table.getName(), selectTable.getName()) &&
							StringUtils.equalsIgnoreCase(field, selectItem.getName())) { 
						// The replacement is built from the select item with its alias cleared;
						// the first match in select-list order wins.
						return (new ColumnAliasBuilder()).from(selectItem).alias((String)null).build();
					} 

				} else {
					if (StringUtils.equalsIgnoreCase(selectAlias, field)) {
						return (new ColumnAliasBuilder()).from(selectItem).alias((String)null).build();
					}
				}
			}

			// Reached only when no item matches; canCombine applies the same test, so returning
			// left leaves the expression as it was.
			return left;
		}
		
	}
}
