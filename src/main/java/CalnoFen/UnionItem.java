package CalnoFen;

/**
 * A join entry of a table source: the kind of join, the joined table and its ON condition.
 */
public class UnionItem implements Copyable, ColumnVisitable {
    public enum Kind {
        INNER("JOIN"), LEFT("LEFT OUTER JOIN"), RIGHT("RIGHT OUTER JOIN"), FULL("FULL OUTER JOIN"), CROSS("CROSS JOIN");

        private final String sql;

        Kind(String sql) {
            this.sql = sql;
        }

        public String getSql() {
            return this.sql;
        }
    }

    private final Kind kind;
    private final TableRef table;
    private final JoinRef condition;
    private final ColumnList<BaseNode> columns;
    private final String options;

    public UnionItem(Kind kind, TableRef table, JoinRef condition, ColumnList<BaseNode> columns, String options) {
        this.kind = kind == null ? Kind.INNER : kind;
        this.table = table;
        this.condition = condition;
        this.columns = columns;
        this.options = options;
    }

    public Kind getKind() {
        return this.kind;
    }

    public TableRef getTable() {
        return this.table;
    }

    public JoinRef getCondition() {
        return this.condition;
    }

    /** The columns of the USING list, if the join has one. */
    public ColumnList<BaseNode> getColumns() {
        return this.columns;
    }

    public String getOptions() {
        return this.options;
    }

    /** The left-side columns of the equality comparisons of the ON condition. */
    public ColumnList<Expression> getLeftKeys() {
        ColumnList<Expression> keys = new ColumnList<Expression>();
        collectKeys(this.condition, keys, true);
        return keys;
    }

    /** The right-side columns of the equality comparisons of the ON condition. */
    public ColumnList<Expression> getRightKeys() {
        ColumnList<Expression> keys = new ColumnList<Expression>();
        collectKeys(this.condition, keys, false);
        return keys;
    }

    private static void collectKeys(JoinRef cond, ColumnList<Expression> keys, boolean left) {
        if (cond instanceof LogicalCondition && ((LogicalCondition) cond).getOperator() == LogicalOperator.And) {
            collectKeys(((LogicalCondition) cond).getLeft(), keys, left);
            collectKeys(((LogicalCondition) cond).getRight(), keys, left);
        } else if (cond instanceof JoinPair && ((JoinPair) cond).getOperator() == CompareOp.EQUAL) {
            keys.add(left ? cond.getLeft() : cond.getRight());
        }
    }

    public UnionItem withTable(TableRef table) {
        return new UnionItem(this.kind, table, this.condition, this.columns, this.options);
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        if (this.table != null) this.table.accept(visitor);
        if (this.condition != null) this.condition.accept(visitor);
    }

    @Override
    public Object clone() {
        return new UnionItem(this.kind, this.table == null ? null : (TableRef) this.table.clone(),
            this.condition == null ? null : (JoinRef) this.condition.clone(),
            this.columns == null ? null : (ColumnList<BaseNode>) this.columns.clone(), this.options);
    }
}
