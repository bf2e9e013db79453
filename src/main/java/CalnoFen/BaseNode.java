package CalnoFen;

/**
 * An item of a select list (or of an INSERT/UPDATE column list): a named expression with an optional alias.
 */
public abstract class BaseNode extends Expression implements ColumnVisitable {
    private String name;
    private String alias;
    private boolean named;
    protected TableRef owner;

    protected BaseNode(String name, String alias, boolean named) {
        this.name = name;
        this.alias = alias;
        this.named = named;
    }

    public String getName() {
        return this.name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
        if (alias != null && alias.length() > 0) {
            this.named = true;
        }
    }

    public boolean hasAlias() {
        return this.alias != null && this.alias.length() > 0 && !this.alias.equals(this.name);
    }

    /** True if the item has a name of its own (a column name or a declared alias). */
    public boolean isNamed() {
        return this.named;
    }

    /** The name the item is known by in the result: the alias if any, else the name. */
    public String getLabel() {
        if (this.alias != null && this.alias.length() > 0) return this.alias;
        return this.name;
    }

    /** The qualifier of the item's name (a table or alias), null if it has none. */
    public String getQualifier() {
        return null;
    }

    public boolean hasQualifier() {
        return getQualifier() != null;
    }

    /** The column the item names (its name). */
    public String getColumnName() {
        return getName();
    }

    /** qualifier.name, or the name if the item is not qualified. */
    public String getQualifiedName() {
        String q = getQualifier();
        return q == null ? getName() : q + "." + getName();
    }

    /** The table the item belongs to, if known. */
    public TableRef getOwner() {
        return this.owner;
    }

    public TableRef getTable() {
        return this.owner;
    }

    public void setTable(TableRef table) {
        this.owner = table;
    }

    /** The expression that produces the item's value. */
    public Expression getSource() {
        return this;
    }

    /** The value assigned to the item (INSERT/UPDATE); null for a plain select item. */
    public Expression getValue() {
        return null;
    }

    /** True if the item can be referred to by {@code name}. */
    public boolean accepts(String name) {
        if (name == null) return false;
        return name.equalsIgnoreCase(this.name) || name.equalsIgnoreCase(this.alias);
    }

    /** The item as SQL text. */
    public String getText() {
        return SqlWriter.create().formatExpression(this);
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    @Override
    protected void copyFrom(Expression source) {
        BaseNode n = (BaseNode) source;
        this.name = n.name;
        this.alias = n.alias;
        this.named = n.named;
        this.owner = n.owner;
    }

    @Override
    public String toString() {
        return getText();
    }
}
