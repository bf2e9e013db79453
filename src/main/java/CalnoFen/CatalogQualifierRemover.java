package CalnoFen;

import java.util.List;

/**
 * Removes the catalog and schema qualifiers of the column references of a query (Catalog.Schema.Table.Column
 * becomes Table.Column) in its select list, conditions, GROUP BY and ORDER BY.
 */
final class CatalogQualifierRemover extends BaseVisitor implements PairCombiner
{
	public CatalogQualifierRemover(BaseVisitor parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context)
	{
		SelectStatement select = (SelectStatement) statement;
		ColumnList<BaseNode> columns = select.getColumns();
		for (int i = 0; columns != null && i < columns.size(); i++)
			columns.set(i, (BaseNode) ExpressionReplacer.replace(columns.get(i), null, this));
		select.setWhere((JoinRef) ExpressionReplacer.replace(select.getWhere(), null, this));
		select.setPostFilter((JoinRef) ExpressionReplacer.replace(select.getPostFilter(), null, this));
		ColumnList<Expression> groupBy = select.getGroupBy();
		for (int i = 0; groupBy != null && i < groupBy.size(); i++)
			groupBy.set(i, ExpressionReplacer.replace(groupBy.get(i), null, this));
		ColumnList<QueryHandle> orderBy = select.getOrderBy();
		for (int i = 0; orderBy != null && i < orderBy.size(); i++)
		{
			QueryHandle h = orderBy.get(i);
			Expression e = ExpressionReplacer.replace(h.getSource(), null, this);
			if (e != h.getSource())
				orderBy.set(i, new QueryHandle(e, h.getCollation(), h.isDescending(), h.isNullsFirst()));
		}
	}

	@Override
	public boolean canCombine(Expression e, Expression parent)
	{
		TableRef t = e instanceof ElementSpec ? ((ElementSpec) e).getParent() : null;
		return t != null && (t.getCatalog() != null || t.getSchema() != null);
	}

	@Override
	public Expression combine(Expression e, Expression parent)
	{
		ElementSpec column = (ElementSpec) e;
		ElementSpec plain = new ElementSpec(TableRef.builder(column.getParent().getName()).build(), column.getName(), column.getValue());
		plain.setAlias(column.getAlias());
		return plain;
	}
}
