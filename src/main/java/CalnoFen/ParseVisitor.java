package CalnoFen;

import java.util.List;

/**
 * Hands a statement to the next step of a rewrite and, if asked, each query nested in it (subqueries of the select
 * list, the conditions and the FROM clause).
 */
final class ParseVisitor extends BaseVisitor
{
	private final boolean nested;

	public ParseVisitor(BaseVisitor parent, List<Exception> errors, boolean nested)
	{
		super(parent, errors);
		this.nested = nested;
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context) throws Exception
	{
		parent.rewrite(statement, schema, context);
		if (nested)
			new TrackingVisitor(parent, errors, schema, context).visit(statement);
	}
}
