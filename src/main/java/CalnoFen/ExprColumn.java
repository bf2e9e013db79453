package CalnoFen;

/**
 * A select item computed by an expression that is not a column or a function call (a + 1, a || b, a subquery).
 */
public class ExprColumn extends BaseNode {
    private Expression expression;

    public ExprColumn(String alias, Expression expression) {
        super(alias, alias, alias != null);
        this.expression = expression;
    }

    public Expression getExpression() {
        return this.expression;
    }

    @Override
    public Expression getSource() {
        return this.expression;
    }

    @Override
    public boolean accepts(String name) {
        return name != null && name.equalsIgnoreCase(getAlias());
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        visitor.visit(this);
        if (this.expression instanceof ColumnVisitable) ((ColumnVisitable) this.expression).accept(visitor);
    }

    @Override
    public boolean isValid() {
        return this.expression != null && this.expression.isValid();
    }

    @Override
    public DataType getResult() {
        return this.expression == null ? DataType.defaultType() : this.expression.getResult();
    }

    @Override
    public Object clone() {
        ExprColumn copy = new ExprColumn(getAlias(), null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(Expression source) {
        super.copyFrom(source);
        Expression e = ((ExprColumn) source).expression;
        this.expression = e == null ? null : (Expression) e.clone();
    }
}
