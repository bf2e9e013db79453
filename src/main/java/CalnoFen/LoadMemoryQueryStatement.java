package CalnoFen;

/**
 * LOADMEMORYQUERY name: loads the named memory query into the connection.
 */
public class LoadMemoryQueryStatement extends BaseStatement {
    private String name;

    public LoadMemoryQueryStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public LoadMemoryQueryStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("LOADMEMORYQUERY");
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
        LoadMemoryQueryStatement copy = new LoadMemoryQueryStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.name = ((LoadMemoryQueryStatement) src).name;
    }
}
