/*
 * Parses a DELETE statement from tokens into a target table, an optional alias and an optional
 * WHERE condition, and keeps any subquery found on the right of that condition. accept visits the
 * statement, then the table, then the condition. clone copies the condition deeply but shares the
 * subquery.
 */
package CalnoFen;

/**
 * DELETE [FROM] table [WHERE condition].
 */
public class DeleteStatement extends BaseStatement {
    private JoinRef where;
    private SelectStatement query;

    public DeleteStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public DeleteStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("DELETE");
        // FROM is optional, so both DELETE t and DELETE FROM t parse.
        if (rdr.peek().is("FROM")) rdr.next();
        this.source = ExpressionParser.parseTableName(rdr, parent);
        // The label takes the table name before any alias is applied, so an alias does not change
        // it.
        this.label = this.source.getName();
        // A bare identifier right after the table is taken as its alias, as in DELETE FROM orders
        // o WHERE ...
        if (rdr.peek().type == TokenType.IDENTIFIER) {
            this.source = new TableRef.Builder(this.source).alias(rdr.next().text).build();
        }
        if (rdr.peek().is("WHERE")) {
            rdr.next();
            this.where = ExpressionParser.parseCondition(rdr, this);
            // Only a top-level pair whose right side is a subquery is recognized; a subquery
            // nested deeper leaves query null.
            if (this.where instanceof JoinPair && ((JoinPair) this.where).getRight() instanceof Subquery) {
                this.query = ((Subquery) ((JoinPair) this.where).getRight()).getInner();
            }
        }
    }

    @Override
    public JoinRef getWhere() {
        return this.where;
    }

    @Override
    public void setWhere(JoinRef where) {
        this.where = where;
    }

    /** The subquery that selects the rows to delete (WHERE x IN (SELECT ...)), null if none. */
    public SelectStatement getQuery() {
        return this.query;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
        if (this.where != null) this.where.accept(visitor);
    }

    @Override
    public Object clone() {
        // The copy starts with a null parent and gets its fields from copyFrom.
        DeleteStatement copy = new DeleteStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        DeleteStatement d = (DeleteStatement) src;
        // The condition is cloned so that changes to one statement's condition don't reach the
        // other, while query still points at the source's subquery.
        this.where = d.where == null ? null : (JoinRef) d.where.clone();
        this.query = d.query;
    }
}
