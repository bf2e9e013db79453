package CalnoFen;

/**
 * A column reference, optionally qualified by its table; in an INSERT or UPDATE it also carries the assigned value.
 */
public class ElementSpec extends BaseNode {
    protected TableRef parent;
    private Expression value;

    public ElementSpec(String name) {
        this(null, name, null);
    }

    public ElementSpec(TableRef table, String name) {
        this(table, name, null);
    }

    public ElementSpec(String name, Expression value) {
        this(null, name, value);
    }

    public ElementSpec(TableRef table, String name, Expression value) {
        super(name, null, true);
        this.parent = table;
        this.owner = table;
        this.value = value;
    }

    /** The table qualifier of the reference, null if unqualified. */
    public TableRef getParent() {
        return this.parent;
    }

    public boolean hasQualifier() {
        return this.parent != null;
    }

    /** The qualifier text (table alias or name), null if unqualified. */
    public String getQualifier() {
        if (this.parent == null) return null;
        return this.parent.hasAlias() ? this.parent.getAlias() : this.parent.getName();
    }

    public String getColumnName() {
        return getName();
    }

    @Override
    public Expression getValue() {
        return this.value;
    }

    public void setValue(Expression value) {
        this.value = value;
    }

    public boolean matchesName(String columnName) {
        return columnName != null && (columnName.equalsIgnoreCase(getName()) || columnName.equalsIgnoreCase(getAlias()));
    }

    /** True if the column may appear more than once in a result. */
    public boolean isRepeatable() {
        return true;
    }

    /** The type of the column, unknown until the source is resolved. */
    public DataType getDefinition() {
        return DataType.defaultType();
    }

    @Override
    public boolean isValid() {
        return getName() != null && getName().length() > 0;
    }

    @Override
    public DataType getResult() {
        return getDefinition();
    }

    @Override
    public Object clone() {
        ElementSpec copy = new ElementSpec(this.parent, getName(), null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(Expression source) {
        super.copyFrom(source);
        ElementSpec e = (ElementSpec) source;
        this.parent = e.parent;
        this.value = e.value == null ? null : (Expression) e.value.clone();
    }
}
