package CalnoFen;

public final class Subquery extends Expression {
    // Summary: The column representing the subquery.
    private final SelectStatement column;

    // Summary: Ctor
    public Subquery(SelectStatement column) {
        this.column = column;
    }

    // Summary: Gets the underlying subquery column.
    public SelectStatement getInner() {
        return this.column;
    }

    // Summary: Checks if the expression and all its dependents are valid.
    // Yield: true if the expression and all its dependents are valid.
    @Override
    public boolean isValid() {
        return false;
    }

    // Summary: Gets the type of the expression.
    @Override
    public DataType getResult() {
        return DataType.defaultType();
    }

    // Summary: Clones this expression and its dependents.
    @Override
    public Object clone() {
        return new Subquery((SelectStatement) this.column.clone());
    }

    // Summary: Copies the specified expression to this object; a subquery has no state to copy.
    // Parameter original: The expression from which to create the copy.
    @Override
    protected void copyFrom(Expression original) {
    }
}
