/*
 * Base for query statements that hold one source table, item identifiers, column names, a label
 * and an optional error list, and that resolve column references against that source. Subclasses
 * supply accept and clone. In this class getColumns, getWhere, setWhere, isDistinct, isOrdered and
 * canPropagate are defaults that return a fresh empty list, null or false, or do nothing, so their
 * behaviour comes from subclass overrides. getTable, getTableName, getSubquery, getQualifiedName,
 * findSource and getLabel all read through getSource, so replacing the source changes every one of
 * them together. toString renders the statement through SqlWriter, and getXml returns that text.
 */
package CalnoFen;

public abstract class BaseStatement implements Copyable, ColumnVisitable {
    protected QbXmlVisitor parent;
    protected ColumnList<String> names = new ColumnList<String>();
    protected String label;
    protected TableRef source;
    protected ColumnList<Identifier> items = new ColumnList<Identifier>();
    protected int mode = 0;
    /**
     * Stays null until setErrors is called, so callers of getErrors must handle null.
     */
    protected ColumnList<OtherRef> errors = null;

    protected BaseStatement(QbXmlVisitor parent) {
        this.parent = parent;
    }

    public abstract void accept(SqlVisitor visitor) throws Exception;

    public QbXmlVisitor getParent() {
        return this.parent;
    }

    public TableRef getSource() {
        return this.source;
    }

    public ColumnList<String> getNames() {
        return this.names;
    }

    /**
     * A new empty list is built on each call, so adding to the result changes nothing, and
     * findRequestItem finds no column unless a subclass overrides this.
     */
    public ColumnList<BaseNode> getColumns() {
        return new ColumnList<BaseNode>();
    }

    public void setColumns(ColumnList<BaseNode> fields) {
    }

    public void setErrors(ColumnList<OtherRef> columns) {
        this.errors = columns;
    }

    public ColumnList<OtherRef> getErrors() {
        return this.errors;
    }

    public JoinRef getWhere() {
        return null;
    }

    public void setWhere(JoinRef value) {
    }

    /** Adds a condition to the WHERE clause, combined with AND. */
    public void addWhere(JoinRef value) {
        // With the defaults here, getWhere is null and setWhere does nothing, so this only has
        // effect in subclasses. Given an existing condition a, adding b stores LogicalCondition(a,
        // And, b), with the new condition on the right.
        JoinRef current = getWhere();
        setWhere(current == null ? value : new LogicalCondition(current, LogicalOperator.And, value));
    }

    /** The table the statement works on. */
    public TableRef getTable() {
        return getSource();
    }

    public void setTable(TableRef table) {
        setSource(table);
    }

    public String getTableName() {
        TableRef t = getSource();
        return t == null ? null : t.getName();
    }

    /** The subquery the statement reads from (FROM (SELECT ...)), null if it reads a table. */
    public SelectStatement getSubquery() {
        TableRef t = getSource();
        return t == null ? null : t.getSubquery();
    }

    /** The statement as text, as the provider operations receive it. */
    public String getXml() {
        return toString();
    }

    public String getQualifiedName() {
        TableRef t = getSource();
        return t == null ? null : t.getQualifiedName();
    }

    public BaseNode findRequestItem(String tableName, String name) {
        // A null name always yields null, before any table lookup.
        if (name == null) {
            return null;
        }
        TableRef property = null;
        // For a non-empty table name that resolves to a sourced table, the search is first handed
        // to that table's own statement with no table name, and its hit is returned at once; on a
        // miss, the columns here are searched instead.
        if (tableName != null && tableName.length() > 0) {
            property = findSource(tableName);
            if (property != null && property.isSourced()) {
                BaseNode column = property.getStatement().findRequestItem(null, name);
                if (column != null) {
                    return column;
                }
            }
        }
        // A column passes the table filter when no table was resolved, when it has no owner, or
        // when its owner's name or alias equals the given table name, the source's name or the
        // source's alias. These comparisons are case-sensitive, although findSource matched the
        // table ignoring case.
        ColumnList<BaseNode> columns = getColumns();
        for (int i = 0; i < columns.size(); i++) {
            BaseNode column = columns.get(i);
            String cName = column.getName();
            String cAlias = column.getAlias();
            TableRef owner = column.getOwner();
            boolean match = false;
            if (property != null) {
                String pName = property.getName();
                String pAlias = property.getAlias();
                if (owner != null) {
                    if (tableName.equals(owner.getName()) || tableName.equals(owner.getAlias())) {
                        match = true;
                    } else if (pName.equals(owner.getName()) || pName.equals(owner.getAlias())) {
                        match = true;
                    } else if (pAlias.equals(owner.getName()) || pAlias.equals(owner.getAlias())) {
                        match = true;
                    }
                } else {
                    match = true;
                }
            } else {
                match = true;
            }
            if (match) {
                // ElementSpec columns match on name or alias ignoring case, while other columns
                // match only on alias. For example, "amount" finds an ElementSpec named "Amount",
                // but not a different column named "Amount" that has no alias. The first match in
                // list order wins.
                if (column instanceof ElementSpec) {
                    if ((name.equalsIgnoreCase(cName)) || (name.equalsIgnoreCase(cAlias))) {
                        return column;
                    }
                } else if (name.equalsIgnoreCase(cAlias)) {
                    return column;
                }
            }
        }
        return null;
    }

    public TableRef findSource(String source) {
        TableRef result = null;
        TableRef sourceRef = this.getSource();
        // A null source name returns the statement's source as is, and with no source the result
        // is null either way.
        if (sourceRef == null || source == null) {
            result = sourceRef;
        } else if ((sourceRef != null)) {
            // Matches alias or name ignoring case. With a source named "Invoice" and aliased "i",
            // findSource("I") returns it and findSource("Bill") returns null.
            if ((StringUtils.equalsIgnoreCase(source, sourceRef.getAlias())) || (StringUtils.equalsIgnoreCase(source, sourceRef.getName()))) {
                result = sourceRef;
            }
        }
        return result;
    }

    public ColumnList<Identifier> getItems() {
        return this.items;
    }

    public void setItems(ColumnList<Identifier> items) {
        this.items = items;
    }

    public int getMode() {
        return this.mode;
    }

    public String getLabel() {
        // A blank label falls back to the name of the source's root table, and to "" when there is
        // no source or the root has no name.
        if (ExpressionParser.isBlank(this.label)) {
            if (this.getSource() != null) {
                TableRef rootTable = this.getSource().getRoot();
                if (rootTable != null && rootTable.getName() != null) {
                    return rootTable.getName();
                } else {
                    return "";
                }

            } else {
                return "";
            }
        } else {
            return this.label;
        }
    }

    public void setSource(TableRef source) {
        this.source = source;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isDistinct() {
        return false;
    }

    public boolean isOrdered() {
        return false;
    }

    /** Whether the statement has join criteria that carry its filters to the joined tables. */
    public boolean canPropagate() {
        return false;
    }

    @Override
    public abstract Object clone();

    /**
     * names gets its own copy and items gets a new list of the same Identifier objects, so adding
     * or removing entries does not touch src. parent, source and errors are shared with src.
     */
    protected void copyFrom(BaseStatement src) {
        this.parent = src.parent;
        this.names = (src.names == null) ? null : (ColumnList<String>) src.names.clone();
        this.label = src.label;
        this.source = src.source;
        this.errors = src.errors;
        if (src.items == null) {
            this.items = null;
        } else {
            this.items = new ColumnList<Identifier>();
            for (Identifier item : src.items) {
                this.items.add(item);
            }
        }
    }

    @Override
    public String toString() {
        // When writing fails, the text describing the exception is returned instead of SQL, so
        // getXml can return an error description.
        try {
            SqlWriter writer = SqlWriter.create();
            writer.write(this);
            return writer.getText();
        } catch (Exception e) {
            return StringUtils.describe(e);
        }
    }
}
