package CalnoFen;

/**
 * SET name = value: sets a property of the connection for the following statements.
 */
public class SetStatement extends BaseStatement {
    private String name;
    private Expression value;

    public SetStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public SetStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("SET");
        Token t = rdr.next();
        if (t.isEnd()) throw rdr.error("Expected name but statement ended prematurely.");
        this.name = t.text;
        if (rdr.peek().is("=") || rdr.peek().is("TO")) rdr.next();
        this.value = ExpressionParser.parseExpression(rdr, this);
    }

    public String getName() {
        return this.name;
    }

    public Expression getValue() {
        return this.value;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        SetStatement copy = new SetStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.name = ((SetStatement) src).name;
        this.value = ((SetStatement) src).value;
    }
}
