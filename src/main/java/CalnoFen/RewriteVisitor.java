package CalnoFen;

import java.util.List;

/**
 * Base of the rewrite rules the normalizer runs on a parsed statement. The driver calls
 * {@link #run}: a rule whose {@link #accepts} hook takes the statement is applied to it by its
 * {@link #visit} hook. Errors of a rule are collected in {@link #errors}, they don't stop the query.
 */
public abstract class RewriteVisitor
{
	protected final RewriteType rewriteType;
	protected final SchemaContext schemaContext;
	protected final List<Exception> errors;

	protected RewriteVisitor(RewriteType type, SchemaContext schemaContext, List<Exception> errors)
	{
		this.rewriteType = type;
		this.schemaContext = schemaContext;
		this.errors = errors;
	}

	public RewriteType getType()
	{
		return rewriteType;
	}

	/** Whether the rule applies to the statement. */
	protected abstract boolean accepts(BaseStatement statement);

	/** Applies the rule to the statement (in place). */
	public abstract void visit(BaseStatement statement, TraversalContext context);

	/** Applies the rule if it accepts the statement; returns whether it did. */
	public boolean run(BaseStatement statement, TraversalContext context)
	{
		if (statement == null || !accepts(statement))
			return false;
		visit(statement, context);
		return true;
	}

	protected static boolean isSelectStatement(BaseStatement statement)
	{
		return statement instanceof SelectStatement;
	}

	/** The default test of the rules: they rewrite SELECT statements. */
	protected boolean isApplicable(BaseStatement statement)
	{
		return isSelectStatement(statement);
	}
}
