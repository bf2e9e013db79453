package CalnoFen;

/**
 * CACHE [target] [query]: copies the rows of a table (or query) into the cache database.
 */
public class CacheStatement extends BaseStatement {
    private TableRef target;
    private SelectStatement query;

    public CacheStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public CacheStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("CACHE");
        if (!rdr.peek().isEnd() && !rdr.peek().is("SELECT") && !rdr.peek().is("WITH")) {
            this.target = ExpressionParser.parseTableName(rdr, parent);
        }
        if (rdr.peek().is("SELECT") || rdr.peek().is("WITH")) {
            this.query = ExpressionParser.parseSelect(rdr, parent);
            this.source = this.query.getSource();
        } else {
            this.source = this.target;
        }
        if (this.source == null) throw rdr.error("Expected table name but statement ended prematurely.");
        this.label = this.source.getName();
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
        CacheStatement copy = new CacheStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        this.target = ((CacheStatement) src).target;
        this.query = ((CacheStatement) src).query;
    }
}
