package CalnoFen;

import java.util.List;

public final class FullOuterJoinOperator extends JoinOperator {

    public FullOuterJoinOperator(SchemaContext ctx, List<Exception> errors) {
        super(RewriteType.FullOuterJoin, ctx, errors);
    }

    @Override
    public void execute(BaseStatement stmt, TraversalContext context) {
         new OuterJoinRewriter(null, schemaContext).rewrite(stmt, errors, context);
    }
    
    @Override
    protected boolean matches(BaseStatement firstStmt) {
    	return isApplicable(firstStmt);
    }
}
