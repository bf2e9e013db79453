package CalnoFen;

import java.util.List;

/**
 * Base of the helpers that do the work of a rewrite rule on a statement ({@link #rewrite}). A helper may run
 * for another one ({@link #parent}); {@link #visit} runs it and collects its error in {@link #errors}, as the
 * rules do.
 */
public abstract class BaseVisitor
{
	protected final BaseVisitor parent;
	protected final List<Exception> errors;

	protected BaseVisitor(BaseVisitor parent, List<Exception> errors)
	{
		this.parent = parent;
		this.errors = errors;
	}

	/** Rewrites the statement in place. */
	public abstract void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context) throws Exception;

	/** Rewrites the statement; an error is added to the errors of the rule. */
	public void visit(BaseStatement statement, SchemaContext schema, TraversalContext context)
	{
		try
		{
			rewrite(statement, schema, context);
		}
		catch (Exception e)
		{
			errors.add(e);
		}
	}
}
