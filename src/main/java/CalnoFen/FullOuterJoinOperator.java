/*
 * Rewrite pass for full outer joins. It accepts a statement when isApplicable does. Visiting hands
 * the statement to a new OuterJoinRewriter, which reports problems into the shared errors list.
 */
package CalnoFen;

import java.util.List;

public final class FullOuterJoinOperator extends RewriteVisitor {

    public FullOuterJoinOperator(SchemaContext ctx, List<Exception> errors) {
        super(RewriteType.FullOuterJoin, ctx, errors);
    }

    @Override
    public void visit(BaseStatement stmt, TraversalContext context) {
         new OuterJoinRewriter(null, schemaContext).rewrite(stmt, errors, context);
    }
    
    @Override
    protected boolean accepts(BaseStatement firstStmt) {
    	return isApplicable(firstStmt);
    }
}
