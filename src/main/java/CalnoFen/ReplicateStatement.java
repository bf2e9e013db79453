package CalnoFen;

/**
 * REPLICATE target [query]: copies the rows of a table (or query) into a table of the cache database.
 */
public class ReplicateStatement extends BaseStatement {
    private TableRef target;
    private SelectStatement query;

    public ReplicateStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public ReplicateStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("REPLICATE");
        this.target = ExpressionParser.parseTableName(rdr, parent);
        if (rdr.peek().is("SELECT") || rdr.peek().is("WITH")) {
            this.query = ExpressionParser.parseSelect(rdr, parent);
            this.source = this.query.getSource();
        } else {
            this.source = this.target;
        }
        this.label = this.source == null ? null : this.source.getName();
    }

    public TableRef getTarget() {
        return this.target;
    }

    public SelectStatement getQuery() {
        return this.query;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
    }

    @Override
    public Object clone() {
        ReplicateStatement copy = new ReplicateStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.target = ((ReplicateStatement) src).target;
        this.query = ((ReplicateStatement) src).query;
    }
}
