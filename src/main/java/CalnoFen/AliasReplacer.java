package CalnoFen;

import java.util.List;

/**
 * Puts in place of a column of a select item that names the alias of an earlier item of the same select list
 * that item's expression (SELECT a + 1 AS x, x * 2 ...).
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
		for (int i = 1; columns != null && i < columns.size(); i++)
		{
			BaseNode item = columns.get(i);
			Expression replaced = ExpressionReplacer.replace(item, null, new EarlierAliases(columns.subList(0, i)));
			if (replaced == item)
				continue;
			if (replaced instanceof BaseNode)
				((BaseNode) replaced).setAlias(item.getLabel());
			else
				replaced = new ExprColumn(item.getLabel(), replaced);
			columns.set(i, (BaseNode) replaced);
		}
	}

	/** Takes an unqualified column named as the alias of one of the items. */
	private static final class EarlierAliases implements PairCombiner
	{
		private final List<BaseNode> items;

		EarlierAliases(List<BaseNode> items)
		{
			this.items = items;
		}

		private BaseNode find(Expression e)
		{
			if (!(e instanceof ElementSpec) || ((ElementSpec) e).hasQualifier())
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
