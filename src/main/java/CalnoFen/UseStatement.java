package CalnoFen;

/**
 * USE name: makes the catalog (or schema) the default of the connection.
 */
public class UseStatement extends BaseStatement {
    private String name;

    public UseStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public UseStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("USE");
        Token t = rdr.next();
        if (t.isEnd()) throw rdr.error("Expected name but statement ended prematurely.");
        this.name = t.text;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        UseStatement copy = new UseStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.name = ((UseStatement) src).name;
    }
}
