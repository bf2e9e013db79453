package CalnoFen;

/**
 * A list of values in parentheses: the right side of IN (a, b, c) or a row constructor.
 */
public class RowValue extends Expression {
    private Expression[] values;

    public RowValue(Expression[] values) {
        this.values = values == null ? new Expression[0] : values;
    }

    public Expression[] getValues() {
        return this.values;
    }

    public int size() {
        return this.values.length;
    }

    @Override
    public boolean isValid() {
        for (Expression e : this.values) {
            if (e == null || !e.isValid()) return false;
        }
        return this.values.length > 0;
    }

    @Override
    public DataType getResult() {
        return this.values.length == 1 ? this.values[0].getResult() : DataType.anyType();
    }

    @Override
    public Object clone() {
        RowValue copy = new RowValue(null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(Expression source) {
        Expression[] src = ((RowValue) source).values;
        this.values = new Expression[src.length];
        for (int i = 0; i < src.length; i++) {
            this.values[i] = src[i] == null ? null : (Expression) src[i].clone();
        }
    }
}
