/*
 * Immutable node in a chain of statement contexts: each holds a statement, the column list taken
 * from that statement's getErrors, and an optional parent. Contexts are built only through the
 * Builder, with of for a root whose parent is null and ofChild to link a child to its parent, so
 * callers can walk upward through getParent.
 */
package CalnoFen;

public final class TraversalContext
{
    private final BaseStatement expression;

    private final ColumnList<OtherRef> resultSet;

    private final TraversalContext parent;

    private TraversalContext(
            final Builder builder)
    {
        // Fields are copied at construction, so changing the builder later does not alter a built
        // context.
        expression = builder.expression;
        resultSet = builder.resultSet;
        parent = builder.parent;
    }

    public BaseStatement getExpression()
    {
        return expression;
    }

    public ColumnList<OtherRef> getResultSet()
    {
        return resultSet;
    }

    /**
     * Null for a root context.
     */
    public TraversalContext getParent()
    {
        return parent;
    }

    public static TraversalContext of(
            final BaseStatement expression)
    {
        // A null expression fails here, since getErrors is called on it.
        return new Builder()
                .setExpression(expression)
                .setResultSet(expression.getErrors())
                .build();
    }

    public static TraversalContext ofChild(
            final TraversalContext parent,
            final BaseStatement expression)
    {
        return new Builder()
                .setExpression(expression)
                .setResultSet(expression.getErrors())
                .setParent(parent)
                .build();
    }

    public static final class Builder
    {

        /**
         * Public fields are read directly by the private constructor; any field left unset stays
         * null.
         */
        public BaseStatement expression;

        public ColumnList<OtherRef> resultSet;

        public TraversalContext parent;

        public Builder setExpression(
                final BaseStatement expression)
        {
            this.expression = expression;
            return this;
        }

        public Builder setResultSet(
                final ColumnList<OtherRef> resultSet)
        {
            this.resultSet = resultSet;
            return this;
        }

        public Builder setParent(
                final TraversalContext parent)
        {
            this.parent = parent;
            return this;
        }

        public TraversalContext build()
        {
            return new TraversalContext(this);
        }
    }
}
