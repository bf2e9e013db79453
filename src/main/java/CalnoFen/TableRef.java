package CalnoFen;

/**
 * A source of rows in a statement: a table (catalog.schema.name), a subquery or a table-valued function, with an
 * alias and the chain of tables joined to it. Immutable; made with {@link #builder} or {@link Builder}.
 */
public class TableRef implements Copyable, ColumnVisitable {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String alias;
    private final SelectStatement query;
    private final ColumnList<Expression> arguments;
    private final UnionItem join;
    private final String hints;
    private final boolean resolved;
    private final PivotDefinition pivot;
    /** The derived table whose subquery reads this source; set when that derived table is built. */
    private TableRef parent;

    private TableRef(Builder b) {
        this.catalog = b.catalog;
        this.schema = b.schema;
        this.name = b.name;
        this.alias = b.alias;
        this.query = b.query;
        this.arguments = b.arguments;
        this.join = b.join;
        this.hints = b.hints;
        this.resolved = b.resolved;
        this.pivot = b.pivot;
        if (this.query != null && this.query.getSources() != null) {
            for (TableRef source : this.query.getSources()) {
                for (TableRef t = source; t != null; t = t.getLinkedTable()) t.parent = this;
            }
        }
    }

    public static Builder builder(String name) {
        return new Builder().name(name);
    }

    public static Builder builder(String catalog, String schema, String name) {
        Builder b = new Builder();
        b.catalog = catalog;
        b.schema = schema;
        b.name = name;
        return b;
    }

    /** A source that is the given subquery. */
    public static Builder forQuery(SelectStatement query) {
        Builder b = new Builder();
        b.query = query;
        return b;
    }

    /** A table from a multipart name (a.b.c, [a].[b]). */
    public static TableRef parse(String text) throws Exception {
        TokenReader rdr = new TokenReader(text);
        return ExpressionParser.parseTableName(rdr, null);
    }

    public String getCatalog() {
        return this.catalog;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getName() {
        return this.name;
    }

    public String getTableName() {
        return this.name;
    }

    public String getTable() {
        return this.name;
    }

    public String getAlias() {
        return this.alias;
    }

    public boolean hasAlias() {
        return this.alias != null && this.alias.length() > 0;
    }

    /** The alias if there is one, else the name. */
    public String getLabel() {
        return hasAlias() ? this.alias : this.name;
    }

    /** schema.name or catalog.schema.name, without quotes. */
    public String getQualifiedName() {
        StringBuilder sb = new StringBuilder();
        if (this.catalog != null && this.catalog.length() > 0) sb.append(this.catalog).append('.');
        if (this.schema != null && this.schema.length() > 0) sb.append(this.schema).append('.');
        else if (sb.length() > 0) sb.append('.');
        sb.append(this.name == null ? "" : this.name);
        return sb.toString();
    }

    /** The subquery of a derived table, null for a plain table. */
    public SelectStatement getQuery() {
        return this.query;
    }

    public SelectStatement getSubquery() {
        return this.query;
    }

    /** The statement this source reads from: its subquery. */
    public BaseStatement getStatement() {
        return this.query;
    }

    public boolean isSourced() {
        return this.query != null;
    }

    public boolean isTableFunction() {
        return this.arguments != null;
    }

    public ColumnList<Expression> getArguments() {
        return this.arguments;
    }

    public UnionItem getJoin() {
        return this.join;
    }

    public boolean hasJoin() {
        return this.join != null;
    }

    /** The joins of the chain that starts at this table. */
    public ColumnList<UnionItem> getJoins() {
        ColumnList<UnionItem> list = new ColumnList<UnionItem>();
        for (UnionItem j = this.join; j != null; j = j.getTable() == null ? null : j.getTable().getJoin()) {
            list.add(j);
        }
        return list;
    }

    /** The table joined next to this one, null if none. */
    public TableRef getLinkedTable() {
        return this.join == null ? null : this.join.getTable();
    }

    /** The first table of the chain (this one). */
    public TableRef getRoot() {
        return this;
    }

    public String getHints() {
        return this.hints;
    }

    /** The PIVOT/UNPIVOT clause applied to the rows of this source, null if none. */
    public PivotDefinition getPivot() {
        return this.pivot;
    }

    /** The derived table whose subquery reads this source, null for a source of the outermost query. */
    public TableRef getParent() {
        return this.parent;
    }

    /** Whether the statement does not show the columns of this source: a table by name or a table-valued function. */
    public boolean isSchemaless() {
        return this.query == null;
    }

    /** Whether the columns of this source are made from its rows (PIVOT / UNPIVOT). */
    public boolean hasDynamicColumns() {
        return this.pivot != null;
    }

    /** Whether this source stands in a parenthesized join; the parser reads joins as one flat chain, so never. */
    public boolean isInNestedJoin() {
        return false;
    }

    /** Whether this source starts a join chain. */
    public boolean isJoinRoot() {
        return this.join != null && (this.parent == null || this.parent.query.getSources().contains(this));
    }

    public boolean isResolved() {
        return this.resolved;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visitTable(this);
        if (this.query != null) this.query.accept(visitor);
        if (this.join != null) this.join.accept(visitor);
    }

    @Override
    public Object clone() {
        return new Builder(this).build();
    }

    @Override
    public String toString() {
        try {
            return SqlWriter.create().formatTable(this);
        } catch (Exception e) {
            return getQualifiedName();
        }
    }

    public static final class Builder {
        private String catalog;
        private String schema;
        private String name;
        private String alias;
        private SelectStatement query;
        private ColumnList<Expression> arguments;
        private UnionItem join;
        private String hints;
        private boolean resolved;
        private PivotDefinition pivot;

        public Builder() {
        }

        /** A builder that starts as a copy of {@code ref}. */
        public Builder(TableRef ref) {
            this.catalog = ref.catalog;
            this.schema = ref.schema;
            this.name = ref.name;
            this.alias = ref.alias;
            this.query = ref.query;
            this.arguments = ref.arguments;
            this.join = ref.join;
            this.hints = ref.hints;
            this.resolved = ref.resolved;
            this.pivot = ref.pivot;
        }

        public Builder catalog(String catalog) {
            this.catalog = catalog;
            return this;
        }

        public Builder schema(String schema) {
            this.schema = schema;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder query(SelectStatement query) {
            this.query = query;
            return this;
        }

        public Builder arguments(ColumnList<Expression> arguments) {
            this.arguments = arguments;
            return this;
        }

        public Builder join(UnionItem join) {
            this.join = join;
            return this;
        }

        public Builder hints(String hints) {
            this.hints = hints;
            return this;
        }

        public Builder resolved(boolean resolved) {
            this.resolved = resolved;
            return this;
        }

        public Builder pivot(PivotDefinition pivot) {
            this.pivot = pivot;
            return this;
        }

        public TableRef build() {
            return new TableRef(this);
        }
    }
}
