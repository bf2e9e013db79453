package CalnoFen;

/**
 * CHECKCACHE table [AGAINST source] [WITH REPAIR]: compares the cached rows of a table with the source.
 */
public class CheckCacheStatement extends BaseStatement {
    private TableRef against;
    private boolean repair;

    public CheckCacheStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public CheckCacheStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("CHECKCACHE");
        this.source = ExpressionParser.parseTableName(rdr, parent);
        this.label = this.source.getName();
        if (rdr.peek().is("AGAINST")) {
            rdr.next();
            this.against = ExpressionParser.parseTableName(rdr, parent);
        }
        if (rdr.peek().is("WITH")) {
            rdr.next();
            rdr.expect("REPAIR");
            this.repair = true;
        }
    }

    public TableRef getAgainst() {
        return this.against;
    }

    public boolean isRepair() {
        return this.repair;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        CheckCacheStatement copy = new CheckCacheStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.against = ((CheckCacheStatement) src).against;
        this.repair = ((CheckCacheStatement) src).repair;
    }
}
