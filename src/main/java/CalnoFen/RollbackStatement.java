package CalnoFen;

/**
 * ROLLBACK [TRANSACTION | WORK]: ends the current transaction, dropping its changes.
 */
public class RollbackStatement extends BaseStatement {

    public RollbackStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public RollbackStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("ROLLBACK");
        if (rdr.peek().is("TRANSACTION") || rdr.peek().is("WORK") || rdr.peek().is("TRAN")) rdr.next();
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        RollbackStatement copy = new RollbackStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);

    }
}
