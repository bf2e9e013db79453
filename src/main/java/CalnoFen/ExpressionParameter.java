/*
 * Wraps a BinaryExpression as a parameter node whose validity and result type come from that
 * expression. A missing or invalid expression makes the node invalid and its result falls back to
 * DataType.defaultType(), and the node never accepts any name.
 */
package CalnoFen;

public final class ExpressionParameter extends BaseNode
  implements ColumnVisitable
{
  private final BinaryExpression expression;

  public ExpressionParameter(BinaryExpression expression)
  {
    super(null, null, false);
    this.expression = expression;
  }

  public ExpressionParameter(String name, BinaryExpression expression) {
    super(name, name, name != null);
    this.expression = expression;
  }

  public ExpressionParameter(String name, BinaryExpression expression, boolean quoted) {
    super(name, name, quoted);
    this.expression = expression;
  }

  @Override
  public Expression getSource()
  {
    return this.expression;
  }

  @Override
  public boolean accepts(String name)
  {
    return false;
  }

  @Override
  public boolean isValid() {
    return (this.expression != null) && (this.expression.isValid());
  }

  @Override
  public DataType getResult() {
    if (isValid()) return this.expression.getResult();
    return DataType.defaultType();
  }

  @Override
  public Object clone() {
    // The clone gets this node's expression object itself, not a copy of it.
    ExpressionParameter param = new ExpressionParameter(getName(), this.expression, isNamed());
    param.copyFrom(this);
    return param;
  }
}
