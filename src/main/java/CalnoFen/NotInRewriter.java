/*
 * A rewrite pass of type ReplaceCaseWithNotIn. For each statement it visits, it runs a
 * CaseToNotInRewriter over a QueryService for that statement. Any failure is added to the shared
 * error list rather than thrown.
 */
package CalnoFen;

import java.util.List;

final class NotInRewriter extends RewriteVisitor {

  public NotInRewriter(SchemaContext schemacontext, List<Exception> list) {
    super(RewriteType.ReplaceCaseWithNotIn, schemacontext, list);
  }

  @Override
  public void visit(BaseStatement statement, TraversalContext traversalcontext) {
    QueryService queryservice = new QueryService(statement);
    try {
      (new CaseToNotInRewriter()).execute(queryservice);
    } catch (Exception exception) {
      errors.add(exception);
    }
  }

  @Override
  protected boolean accepts(BaseStatement statement) {
    return isApplicable(statement);
  }
}
