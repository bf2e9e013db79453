/*
 * Rewrite visitor that runs a DistinctRemover over the statements that isApplicable accepts.
 */
package CalnoFen;

import java.util.List;

final class RemoveDistinctIfUniqueVisitor extends RewriteVisitor {
	public RemoveDistinctIfUniqueVisitor(SchemaContext schemaCtx, List<Exception> errors) {
		super(RewriteType.RemoveDistinctIfColumnUnique, schemaCtx, errors);
	}
	
	@Override
	public void visit(BaseStatement target, TraversalContext tCtx) {
		DistinctRemover r = new DistinctRemover(this.rewriteType);
		try {
			target.accept(r);
		}
		catch (Exception e) {
			this.errors.add(e);
		}
	}
	
	@Override
	protected boolean accepts(BaseStatement target) {
		return isApplicable(target);
	}
}
