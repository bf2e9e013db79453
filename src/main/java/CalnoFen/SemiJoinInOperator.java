package CalnoFen;

import java.util.List;

/**
 * Semi-join and anti-join IN.
 *
 * The class finds SemiJoin and AntiJoin IN clauses and checks them for compatibility with
 * the current rewrite. If they are OK, it puts its own visitors for rewriting.
 */
final class SemiJoinInOperator extends RewriteVisitor
{
    public SemiJoinInOperator(SchemaContext paramSchemaInfo, List<Exception> paramList)
    {
        super(RewriteType.SemiAntiJoinIN, paramSchemaInfo, paramList);
    }

    @Override
    public void visit(BaseStatement stmt, 
                     TraversalContext aPhase)
    {
            SelectRewriter selectUnit = new SelectRewriter(RewriteType.SemiAntiJoinIN, null, errors);
            QuerySpecRewriter querySpecUnit = new QuerySpecRewriter(selectUnit, errors);
            FromRewriter fromUnit = new FromRewriter(querySpecUnit, errors); 
            new SemiJoinRewriter(fromUnit, errors).apply(
                                     (SelectStatement) stmt,
                                     schemaContext, 
                                     aPhase
                                    ); 

     }

    /* Overrides the 'check' method in 'RewriteVisitor'. 
        Additionally we check that query don't contain some functions. */ 
    @Override
    protected boolean accepts(BaseStatement statement)
    {
        ParseTracker tracker = new ParseTracker();

        try {
            tracker.process(statement);
        }
        catch (Exception e) {
            errors.add(e);
        }
        return (tracker.isHeaderSeen());
    }
}
