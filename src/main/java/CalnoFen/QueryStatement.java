package CalnoFen;

/**
 * Base of the query statements (SELECT and its set operations): the primary table, the limit and offset, the
 * parameters and the WITH entries that the query defines.
 */
public abstract class QueryStatement extends BaseStatement {
    protected int typeCode = 0;
    protected ColumnList<Identifier> identifiers = new ColumnList<Identifier>();
    protected TableRef primaryTable;
    protected String primaryAlias;
    protected Expression limit;
    protected Expression outerLimit;
    protected boolean union = false;
    protected ColumnList<OtherRef> otherRefs;

    protected QueryStatement(QbXmlVisitor parent) {
        super(parent);
    }

    public abstract ColumnList<Expression> getGroupBy();

    public abstract boolean isSelectStar();

    public abstract void setDistinct(boolean distinct);

    public abstract ColumnList<QueryHandle> getOrderBy();

    public abstract void setOrderBy(ColumnList<QueryHandle> orderBy);

    public abstract ColumnList<UnionItem> getUnionItems();

    public abstract boolean definesDateRange();

    public abstract boolean definesDateTimeRange();

    public abstract void setOtherRefs(ColumnList<OtherRef> refs);

    public TableRef getPrimaryTable() {
        return this.primaryTable;
    }

    public void setPrimaryTable(TableRef table) {
        this.primaryTable = table;
        this.primaryAlias = table == null ? null : table.getAlias();
    }

    @Override
    public TableRef getSource() {
        return getPrimaryTable();
    }

    @Override
    public void setSource(TableRef source) {
        setPrimaryTable(source);
    }

    public TableRef getFirstTable() {
        return getPrimaryTable();
    }

    public boolean isSelectAll() {
        return isSelectStar();
    }

    public int getTypeCode() {
        return this.typeCode;
    }

    /** LIMIT / TOP, null if none. */
    public Expression getLimit() {
        return this.limit;
    }

    public void setLimit(Expression limit) {
        this.limit = limit;
    }

    /** OFFSET, null if none. */
    public Expression getOffset() {
        return this.outerLimit;
    }

    public void setOffset(Expression offset) {
        this.outerLimit = offset;
    }

    public boolean isUnion() {
        return this.union;
    }

    /** The parameter markers of the query in the order they appear. */
    public ColumnList<Identifier> getParameters() {
        return this.identifiers;
    }

    public ColumnList<OtherRef> getOtherRefs() {
        return this.otherRefs;
    }

    /**
     * The table (or WITH entry) that {@code name} refers to: matches the qualified name of the primary table.
     */
    public TableRef findTable(String name) {
        if (name == null) return null;
        TableRef t = getPrimaryTable();
        if (t != null && (name.equalsIgnoreCase(t.getQualifiedName()) || name.equalsIgnoreCase(t.getName()))) {
            return t;
        }
        if (this.otherRefs != null) {
            for (OtherRef ref : this.otherRefs) {
                if (name.equalsIgnoreCase(ref.getName())) {
                    return TableRef.forQuery(ref.getContent()).name(ref.getName()).build();
                }
            }
        }
        return null;
    }

    @Override
    protected void copyFrom(BaseStatement s) {
        super.copyFrom(s);
        QueryStatement q = (QueryStatement) s;
        this.typeCode = q.typeCode;
        this.identifiers = q.identifiers == null ? null : (ColumnList<Identifier>) q.identifiers.clone();
        this.primaryTable = q.primaryTable;
        this.primaryAlias = q.primaryAlias;
        this.limit = q.limit == null ? null : (Expression) q.limit.clone();
        this.outerLimit = q.outerLimit == null ? null : (Expression) q.outerLimit.clone();
        this.union = q.union;
        this.otherRefs = q.otherRefs == null ? null : (ColumnList<OtherRef>) q.otherRefs.clone();
    }
}
