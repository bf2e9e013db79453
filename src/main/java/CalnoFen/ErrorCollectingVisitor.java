/*
 * Rewrite visitor that runs a QueryTransformer over each visited statement and collects failures
 * in the shared errors list instead of throwing them.
 */
package CalnoFen;

import java.util.List;

public final class ErrorCollectingVisitor extends RewriteVisitor {
	public ErrorCollectingVisitor(SchemaContext schema, List<Exception> errors) {
		super(RewriteType.TransformLikeToEquals, schema, errors);
	}

	@Override
	public void visit(BaseStatement stmt, TraversalContext context) {
		try {
			new QueryTransformer().apply(new QueryService(stmt));
		} catch (Exception e) {
			// The exception is recorded and the visit returns normally.
			errors.add(e);
		}
	}

	@Override
	protected boolean accepts(BaseStatement stmt) {
		return isApplicable(stmt);
	}
}
