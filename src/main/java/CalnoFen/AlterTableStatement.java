package CalnoFen;

/**
 * ALTER TABLE name action: the action (add, alter or drop a column) is read by the dialect
 * ({@link QbXmlVisitor#parseAlterAction}).
 */
public class AlterTableStatement extends BaseStatement {
    private Operation action;

    public AlterTableStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public AlterTableStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("ALTER");
        rdr.expect("TABLE");
        this.source = ExpressionParser.parseTableName(rdr, parent);
        this.label = this.source.getName();
        this.action = (parent == null ? QbXmlVisitor.DEFAULT : parent).parseAlterAction(rdr);
    }

    public Operation getAction() {
        return this.action;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        AlterTableStatement copy = new AlterTableStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.action = ((AlterTableStatement) src).action;
    }
}
