/*
 * Runs an OffsetRewriter built from the connection options over each statement it visits, adding
 * any exception to the shared error list instead of throwing, so traversal continues.
 */
package CalnoFen;

import java.util.List;

public class OffsetNormalizerHandler
  extends RewriteVisitor
{
  private CoreConnectionProperties options;

  public OffsetNormalizerHandler(SchemaContext context, CoreConnectionProperties options, List<Exception> errors)
  {
    super(RewriteType.OffsetNormalizer, context, errors);
    this.options = options;
  }

  @Override
  public void visit(BaseStatement stmt, TraversalContext context)
  {
    try {
      OffsetRewriter handler = new OffsetRewriter(this.options);
      handler.normalize(new QueryService(stmt));
    } catch (Exception ex) {
      this.errors.add(ex);
    }
  }

  @Override
  protected boolean accepts(BaseStatement stmt)
  {
    return isApplicable(stmt);
  }
}
