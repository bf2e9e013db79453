package CalnoFen;

/**
 * COPY table FROM 'file': loads rows from a file into the table.
 */
public class CopyFromStatement extends BaseStatement {
    private String file;

    public CopyFromStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public CopyFromStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("COPY");
        this.source = ExpressionParser.parseTableName(rdr, parent);
        this.label = this.source.getName();
        rdr.expect("FROM");
        Token f = rdr.next();
        if (f.type != TokenType.STRING) throw rdr.error(ExpressionParser.format("Expected file name. Found: {0}", rdr.tokenText()));
        this.file = f.text;
    }

    public String getFile() {
        return this.file;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        CopyFromStatement copy = new CopyFromStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.file = ((CopyFromStatement) src).file;
    }
}
