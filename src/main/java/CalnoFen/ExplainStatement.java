package CalnoFen;

/**
 * EXPLAIN statement: describes how the statement would run instead of running it.
 */
public class ExplainStatement extends BaseStatement {
    private BaseStatement statement;

    public ExplainStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public ExplainStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("EXPLAIN");
        this.statement = ExpressionParser.parseStatement(rdr, parent);
        this.source = this.statement.getSource();
    }

    public BaseStatement getStatement() {
        return this.statement;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        ExplainStatement copy = new ExplainStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.statement = ((ExplainStatement) src).statement;
    }
}
