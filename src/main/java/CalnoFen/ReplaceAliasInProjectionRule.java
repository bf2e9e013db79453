/*
 * Rewrite rule of type ReplaceAliasInProjection: visit hands each statement to a fresh
 * AliasReplacer with this rule's schema context and shared error list, and accepts defers to
 * isApplicable.
 */
package CalnoFen;

import java.util.List;

public final class ReplaceAliasInProjectionRule
  extends RewriteVisitor
{
  public ReplaceAliasInProjectionRule(SchemaContext schemaContext, List<Exception> errors)
  {
    super(RewriteType.ReplaceAliasInProjection, schemaContext, errors);
  }
  
  public void visit(BaseStatement statement, TraversalContext context)
  {
    new AliasReplacer(null, this.errors).visit(statement, this.schemaContext, context);
  }
  
  protected boolean accepts(BaseStatement statement)
  {
    return isApplicable(statement);
  }
}
