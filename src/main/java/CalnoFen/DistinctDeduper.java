/*
 * Rewrites statements for the Distinct rewrite type. It accepts a statement only when a
 * ParseTracker run reports a final marker as seen, and rewrites it by passing it through a chain
 * of parse, distinct-grouping and ordinal visitors.
 */
package CalnoFen;

import java.util.List;

final class DistinctDeduper extends RewriteVisitor {
    public DistinctDeduper(final SchemaContext context, final List<Exception> errors) {
        super(RewriteType.Distinct, context, errors);
    }

    @Override
    public void visit(final BaseStatement expression, final TraversalContext context) {
        // Each visitor is built with the next one as its first argument, and all of them share the
        // errors list.
        final OrdinalVisitor ordinalVisitor = new OrdinalVisitor(null, errors);
        final DistinctGroupingVisitor statementVisitor = new DistinctGroupingVisitor(ordinalVisitor, errors);
        // The cast expects accepted statements to be SelectStatement instances; any other
        // BaseStatement raises ClassCastException here.
        final ParseVisitor parseVisitor = new ParseVisitor(statementVisitor, errors, true);

        (parseVisitor).visit((SelectStatement) expression, schemaContext, context);
    }

    @Override
    protected boolean accepts(final BaseStatement expression) {
        final ParseTracker parseTracker = new ParseTracker();

        // Tracker failures are added to errors rather than thrown, and the result is then whatever
        // isFinalSeen reports for the partial run.
        try {
            parseTracker.process(expression);
        } catch (final Exception ex) {
            errors.add(ex);
        }

        return parseTracker.isFinalSeen();
    }
}
