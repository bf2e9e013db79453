package CalnoFen;

/**
 * SELECT columns INTO target FROM source: copies the rows of a query into another table.
 */
public class SelectIntoStatement extends BaseStatement {
    private TableRef target;
    private SelectStatement query;

    public SelectIntoStatement(QbXmlVisitor parent) {
        super(parent);
        this.query = new SelectStatement(parent);
    }

    public TableRef getTarget() {
        return this.target;
    }

    public void setTarget(TableRef target) {
        this.target = target;
    }

    public SelectStatement getQuery() {
        return this.query;
    }

    /** The query whose rows are copied. */
    public void setSource(SelectStatement query) {
        this.query = query;
    }

    @Override
    public TableRef getSource() {
        return this.query == null ? null : this.query.getSource();
    }

    @Override
    public void setSource(TableRef table) {
        this.query.setSource(table);
    }

    @Override
    public ColumnList<BaseNode> getColumns() {
        return this.query.getColumns();
    }

    @Override
    public void setColumns(ColumnList<BaseNode> columns) {
        this.query.setColumns(columns);
    }

    @Override
    public JoinRef getWhere() {
        return this.query.getWhere();
    }

    @Override
    public void setWhere(JoinRef where) {
        this.query.setWhere(where);
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.target != null) this.target.accept(visitor);
        if (this.query != null) this.query.accept(visitor);
    }

    @Override
    public Object clone() {
        SelectIntoStatement copy = new SelectIntoStatement(this.parent);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        SelectIntoStatement s = (SelectIntoStatement) src;
        this.target = s.target;
        this.query = s.query == null ? null : (SelectStatement) s.query.clone();
    }
}
