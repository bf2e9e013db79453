package CalnoFen;

import java.util.List;

/**
 * This rewriter looks for Concat functions that have nested concats
 * to flatten to a single concat.
 */
final class ConcatFlattenRule extends RewriteVisitor
{

	public ConcatFlattenRule(SchemaContext context, final List<Exception> errors)
	{
		super(RewriteType.ConcatFlatten, context, errors);
	}

	@Override
	protected boolean accepts(BaseStatement statement)
	{
		return isSelectStatement(statement);
	}

	@Override
	public void visit(BaseStatement statement, TraversalContext tcontext) 
	{
		ConcatFlattenVisitor visitor = new ConcatFlattenVisitor(null, errors);
		visitor.visit((SelectStatement) statement, schemaContext, tcontext);
	}
	
}
