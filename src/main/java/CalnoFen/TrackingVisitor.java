/*
 * Walks a statement tree. For each statement it descends into, it builds a child traversal context
 * and passes it to the updater before visiting the subtree. The previous context is restored after
 * each subtree, so sibling statements all start from their parent's context. For a scalar subquery
 * column, its inner select is handled and the column is rebuilt around it when handling returns
 * true. Other columns go to the base transform.
 */
package CalnoFen;

import java.util.List;

public final class TrackingVisitor extends BaseRewriter {
  private final BaseVisitor updater;
  private final List<Exception> errors;
  private final SchemaContext context;
  private TraversalContext state;
  private boolean first;
  public TrackingVisitor(BaseVisitor updater, List<Exception> errors, SchemaContext context, TraversalContext state) {
    first = true;
    this.updater = updater;
    this.errors = errors;
    this.context = context;
    this.state = state;
  }

  public void visit(BaseStatement statement)
      throws RequestException {
    try {
      handle(statement);
    } catch (Exception exception) {
      // Exceptions are collected rather than propagated, so visit never throws them.
      errors.add(exception);
    }
    return;
  }

  @Override
  protected BaseNode transform(BaseNode selectcolumn)
      throws Exception {
    if (selectcolumn instanceof ScalarSubquery) {
      SelectStatement table = ((Subquery) (selectcolumn.getSource())).getInner();
      if (handleQuery(table)) {
        return new ScalarSubquery(selectcolumn.getName(), selectcolumn.getAlias(), new Subquery(table));
      }
    } else {
      return super.transform(selectcolumn);
    }
    return selectcolumn;
  }

  @Override
  protected boolean handle(BaseStatement statement)
      throws Exception {
    // The root statement itself is skipped; only nested ones are tracked
    TraversalContext parent = state;
    if (first) {
      first = false;
    } else {
      state = TraversalContext.ofChild(state, statement);
      updater.rewrite(statement, context, state);
    }
    try {
      super.handle(statement);
    } finally {
      state = parent;
    }
    return false;
  }
}
