/*
 * Rewrite visitor that accepts only SelectStatement nodes and runs a new DummyTableScanner,
 * sharing this visitor's error list, over each visited node.
 */
package CalnoFen;

import java.util.List;

/**
 * Rewrite visitor for the dummy table rewrite.
 */
public final class DummyTableSource
		extends RewriteVisitor
{
	public DummyTableSource(List<Exception> errors)
	{
		super(RewriteType.DummyTable, null, errors);
	}

	@Override
	public void visit(BaseStatement node, TraversalContext context)
	{
		new DummyTableScanner(null, errors).traverse(node, null, context);
	}

	@Override
	protected boolean accepts(BaseStatement node)
	{
		return (node instanceof SelectStatement);
	}
}
