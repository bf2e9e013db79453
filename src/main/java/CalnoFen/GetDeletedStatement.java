package CalnoFen;

/**
 * GETDELETED FROM table [WHERE condition]: lists the rows deleted from the table.
 */
public class GetDeletedStatement extends BaseStatement {
    private JoinRef where;

    public GetDeletedStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public GetDeletedStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("GETDELETED");
        rdr.expect("FROM");
        this.source = ExpressionParser.parseTableName(rdr, parent);
        this.label = this.source.getName();
        if (rdr.peek().is("WHERE")) {
            rdr.next();
            this.where = ExpressionParser.parseCondition(rdr, this);
        }
    }

    @Override
    public JoinRef getWhere() {
        return this.where;
    }

    @Override
    public void setWhere(JoinRef where) {
        this.where = where;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        GetDeletedStatement copy = new GetDeletedStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.where = ((GetDeletedStatement) src).where;
    }
}
