package CalnoFen;

/**
 * An entry of a WITH clause: a name and the query it stands for.
 */
public class OtherRef implements Copyable, ColumnVisitable {
    private final String name;
    private final SelectStatement content;

    public OtherRef(String name, SelectStatement content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return this.name;
    }

    public String getQualifiedName() {
        return this.name;
    }

    public SelectStatement getContent() {
        return this.content;
    }

    /** The entry as a table source of the query that uses it. */
    public TableRef getTable() {
        return TableRef.forQuery(this.content).name(this.name).build();
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.content != null) this.content.accept(visitor);
    }

    @Override
    public Object clone() {
        return new OtherRef(this.name, this.content == null ? null : (SelectStatement) this.content.clone());
    }
}
