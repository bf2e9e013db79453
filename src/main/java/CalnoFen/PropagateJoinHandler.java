package CalnoFen;

import java.util.List;

/**
 * Rewrite step that propagates join criteria.
 */
final class PropagateJoinHandler extends RewriteVisitor
{

    /**
     * PropagateJoinHandler Constructor
     *
     * @param context The SchemaContext context
     * @param log The list of Exceptions
     */
    public PropagateJoinHandler(SchemaContext context, List<Exception> log)
    {
        super(RewriteType.PropagateJoinCriteria, context, log);
    }

    /**
     * Determines whether or not the statement should be visited.
     *
     * @param statement The statement
     * @return True if the statement should be visited
     */
    @Override
    protected boolean accepts(BaseStatement statement)
    {
        return isApplicable(statement) && statement.canPropagate();
    }

    /**
     * Propagates the join criteria of the statement
     * in the given context.
     * @param statement The statement
     * @param context The Context of the rewrite visitor
     */
    @Override
    public void visit(BaseStatement statement, TraversalContext context)
    {
        new JoinCriteriaPropagator(null, schemaContext).propagate((SelectStatement) statement, errors, context);

    }



}
