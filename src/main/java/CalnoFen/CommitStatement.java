package CalnoFen;

/**
 * COMMIT [TRANSACTION | WORK]: ends the current transaction, keeping its changes.
 */
public class CommitStatement extends BaseStatement {

    public CommitStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public CommitStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("COMMIT");
        if (rdr.peek().is("TRANSACTION") || rdr.peek().is("WORK") || rdr.peek().is("TRAN")) rdr.next();
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        CommitStatement copy = new CommitStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);

    }
}
