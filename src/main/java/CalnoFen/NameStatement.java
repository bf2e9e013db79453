package CalnoFen;

/**
 * A statement of one keyword and a name (USE name, LOADMEMORYQUERY name).
 */
public abstract class NameStatement extends BaseStatement {
    private String name;

    protected NameStatement(QbXmlVisitor parent) {
        super(parent);
    }

    protected NameStatement(TokenReader rdr, QbXmlVisitor parent, String keyword) throws Exception {
        super(parent);
        rdr.expect(keyword);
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
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.name = ((NameStatement) src).name;
    }
}
