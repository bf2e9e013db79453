package CalnoFen;

import java.util.List;

/**
 * Makes the select list of a semi-join subquery the key of a joined table: its one column is named
 * {@link FromRewriter#KEY} and each value is given once (SELECT DISTINCT).
 */
final class SelectRewriter extends BaseVisitor
{
	private final RewriteType type;

	public SelectRewriter(RewriteType type, BaseVisitor parent, List<Exception> errors)
	{
		super(parent, errors);
		this.type = type;
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context) throws Exception
	{
		SelectStatement sub = (SelectStatement) statement;
		sub.getColumns().get(0).setAlias(FromRewriter.KEY);
		sub.setDistinct(true);
		if (parent != null)
			parent.rewrite(sub, schema, context);
	}
}
