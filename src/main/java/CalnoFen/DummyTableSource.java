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
	public void scan(AbstractQbSession node, TraversalContext context)
	{
		new DummyTableScanner(null, errors).traverse(node, null, context);
	}

	@Override
	protected boolean accepts(AbstractQbSession node)
	{
		return (node instanceof Column);
	}
}
