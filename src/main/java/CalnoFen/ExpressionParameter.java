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
  public ValueExpression getExpression()
  {
    return this.expression;
  }

  @Override
  public boolean refersTo(String name)
  {
    return false;
  }

  @Override
  public boolean isValid() {
    return (this.expression != null) && (this.expression.isValid());
  }

  @Override
  public TypeInfo getType() {
    if (isValid()) return this.expression.getType();
    return TypeInfo.defaultType();
  }

  @Override
  public Object clone() {
    ExpressionParameter param = new ExpressionParameter(getName(), this.expression, isQuoted());
    param.copyFrom(this);
    return param;
  }
}
