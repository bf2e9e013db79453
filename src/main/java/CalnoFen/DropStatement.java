package CalnoFen;

/**
 * DROP TABLE | VIEW | LOCAL VIEW [IF EXISTS] name.
 */
public class DropStatement extends BaseStatement {
    private String objectType;
    private boolean ifExists;

    public DropStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public DropStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("DROP");
        Token kind = rdr.next();
        if (!kind.is("TABLE") && !kind.is("VIEW") && !kind.is("LOCAL")) {
            throw rdr.error(ExpressionParser.format("Expected TABLE or VIEW. Found: {0}", rdr.tokenText()));
        }
        this.objectType = kind.text.toUpperCase();
        if (kind.is("LOCAL")) {
            rdr.expect("VIEW");
            this.objectType = "LOCAL VIEW";
        }
        if (rdr.peek().is("IF")) {
            rdr.next();
            rdr.expect("EXISTS");
            this.ifExists = true;
        }
        this.source = ExpressionParser.parseTableName(rdr, parent);
        this.label = this.source.getName();
    }

    public String getObjectType() {
        return this.objectType;
    }

    public boolean isIfExists() {
        return this.ifExists;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        DropStatement copy = new DropStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.objectType = ((DropStatement) src).objectType;
        this.ifExists = ((DropStatement) src).ifExists;
    }
}
