package CalnoFen;

/**
 * A condition of a WHERE, HAVING or ON clause.
 */
public abstract class JoinRef extends Expression implements ColumnVisitable {
    public abstract Expression getLeft();

    public abstract Expression getRight();

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        Expression l = getLeft();
        Expression r = getRight();
        if (l instanceof ColumnVisitable) ((ColumnVisitable) l).accept(visitor);
        if (r instanceof ColumnVisitable) ((ColumnVisitable) r).accept(visitor);
    }

    @Override
    public DataType getResult() {
        return new DataType(TokenType.BOOLEAN, (String) null);
    }

    /** The SELECT of a "column IN (SELECT ...)" condition; null for other conditions. */
    public SelectStatement getSubquery() {
        Expression r = getRight();
        return this instanceof JoinPair && ((JoinPair) this).getOperator() == CompareOp.IN && r instanceof Subquery ? ((Subquery) r).getInner() : null;
    }

    /** The condition as SQL text. */
    public String getText() {
        return SqlWriter.create().formatExpression(this);
    }

    @Override
    public String toString() {
        return getText();
    }
}
