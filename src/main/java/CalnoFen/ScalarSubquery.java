package CalnoFen;

/**
 * A select item that is a subquery giving one value.
 */
public class ScalarSubquery extends ExprColumn {
    public ScalarSubquery(String alias, Subquery subquery) {
        super(alias, subquery);
    }

    public ScalarSubquery(String name, String alias, Subquery subquery) {
        super(alias, subquery);
        setName(name);
    }

    @Override
    public Object clone() {
        ScalarSubquery copy = new ScalarSubquery(getAlias(), null);
        copy.copyFrom(this);
        return copy;
    }
}
