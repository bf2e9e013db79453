package CalnoFen;

/**
 * EXISTS (subquery): true when the subquery has a row. NOT EXISTS is a {@link NotCondition} of it.
 */
public class ExistsPredicate extends JoinRef {
    private Subquery query;

    public ExistsPredicate(SelectStatement query) {
        this.query = new Subquery(query);
    }

    public SelectStatement getInner() {
        return this.query.getInner();
    }

    @Override
    public Expression getLeft() {
        return this.query;
    }

    @Override
    public Expression getRight() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public Object clone() {
        return new ExistsPredicate((SelectStatement) getInner().clone());
    }

    @Override
    protected void copyFrom(Expression source) {
        this.query = ((ExistsPredicate) source).query;
    }
}
