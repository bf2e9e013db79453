/*
 * Rewrite visitor for the EquiInnerJoin step: each visited statement is cast to SelectStatement
 * and rewritten by a new EquiJoinRewriter that shares this visitor's error list.
 */
package CalnoFen;

import java.util.List;

final class EquiInnerJoinHandler
    extends RewriteVisitor {

  public EquiInnerJoinHandler(SchemaContext context, List<Exception> errors) {
    super(RewriteType.EquiInnerJoin, context, errors);
  }
  
  @Override
  public void visit(BaseStatement stmt, TraversalContext context) {
    EquiJoinRewriter handler = new EquiJoinRewriter(null, errors);    
    handler.rewrite((SelectStatement)stmt, schemaContext, context);
  }

  @Override
  protected boolean accepts(BaseStatement stmt) {
    return isApplicable(stmt);
  }
}
