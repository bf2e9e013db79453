package CalnoFen;

import java.util.List;

final class EquiInnerJoinHandler
    extends RewriteVisitor {

  public EquiInnerJoinHandler(SchemaContext context, List<Exception> errors) {
    super(RewriteType.EquiInnerJoin, context, errors);
  }
  
  @Override
  public void process(AbstractQbSession stmt, TraversalContext context) {
    EquiJoinRewriter handler = new EquiJoinRewriter(null, errors);    
    handler.rewrite((Column)stmt, schemaContext, context);
  }

  @Override
  protected boolean accepts(AbstractQbSession stmt) {
    return canRewrite(stmt);
  }
}
