package CalnoFen;

/**
 * UPDATE table SET column = value, ... [FROM (query) alias] [WHERE condition].
 */
public class UpdateStatement extends BaseStatement {
    private ColumnList<BaseNode> columns = new ColumnList<BaseNode>();
    private JoinRef where;
    private SelectStatement query;

    public UpdateStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public UpdateStatement(TokenReader rdr, QbXmlVisitor parent) throws Exception {
        super(parent);
        rdr.expect("UPDATE");
        this.source = ExpressionParser.parseTableName(rdr, parent);
        this.label = this.source.getName();
        if (!rdr.peek().is("SET")) {
            String alias = rdr.next().text;
            this.source = new TableRef.Builder(this.source).alias(alias).build();
        }
        rdr.expect("SET");
        do {
            Expression target = ExpressionParser.parsePrimary(rdr, this);
            if (!(target instanceof ElementSpec)) {
                throw rdr.error("Expected column name in the SET clause.");
            }
            Token eq = rdr.next();
            if (!eq.is("=")) {
                throw rdr.error(ExpressionParser.format("Expected ''=''. Found: {0}", rdr.tokenText()));
            }
            Expression value = ExpressionParser.parseExpression(rdr, this);
            ElementSpec col = (ElementSpec) target;
            this.columns.add(new ElementSpec(col.getParent(), col.getName(), value));
        } while (skipComma(rdr));
        if (rdr.peek().is("FROM")) {
            rdr.next();
            rdr.expect("(");
            this.query = ExpressionParser.parseSelect(rdr, parent);
            rdr.expect(")");
            if (rdr.peek().is("AS")) rdr.next();
            if (rdr.peek().isName()) rdr.next();
        }
        if (rdr.peek().is("WHERE")) {
            rdr.next();
            this.where = ExpressionParser.parseCondition(rdr, this);
        }
    }

    private static boolean skipComma(TokenReader rdr) {
        if (rdr.peek().is(",")) {
            rdr.next();
            return true;
        }
        return false;
    }

    /** The assignments: column references that carry their new value. */
    @Override
    public ColumnList<BaseNode> getColumns() {
        return this.columns;
    }

    @Override
    public void setColumns(ColumnList<BaseNode> columns) {
        this.columns = columns;
    }

    @Override
    public JoinRef getWhere() {
        return this.where;
    }

    @Override
    public void setWhere(JoinRef where) {
        this.where = where;
    }

    /** The query of a FROM clause that supplies the values, null if none. */
    public SelectStatement getQuery() {
        return this.query;
    }

    public void setQuery(SelectStatement query) {
        this.query = query;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.source != null) this.source.accept(visitor);
        for (BaseNode c : this.columns) c.accept(visitor);
        if (this.query != null) this.query.accept(visitor);
        if (this.where != null) this.where.accept(visitor);
    }

    @Override
    public Object clone() {
        UpdateStatement copy = new UpdateStatement((QbXmlVisitor) null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement src) {
        super.copyFrom(src);
        UpdateStatement u = (UpdateStatement) src;
        this.columns = u.columns == null ? null : (ColumnList<BaseNode>) u.columns.clone();
        this.where = u.where == null ? null : (JoinRef) u.where.clone();
        this.query = u.query == null ? null : (SelectStatement) u.query.clone();
    }
}
