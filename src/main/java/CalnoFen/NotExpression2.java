/*
 * Negates a wrapped expression as a boolean, passes a null result through, and is constant
 * whenever the inner expression is.
 */
package CalnoFen;

public final class NotExpression2 extends BaseExpression {

  private final Expression inner;

  public NotExpression2(Expression inner) {
    this.inner = inner;
  }

  @Override
  public Object evaluate(EvalContext oCtx, ResultCursor oRecord) throws Exception {
    Object oRes = inner.evaluate(oCtx, oRecord);
    if (oRes == null) {
      return null;
    }

    // A non-null result is converted to boolean, with false as the fallback, before negating.
    return !oCtx.converter().toBoolean(oRes, false);
  }

  @Override
  public ValueType resultType(EvalContext context) throws Exception {
    return ValueType.BOOLEAN;
  }

  @Override
  public boolean isConstant() throws Exception {
    return inner.isConstant();
  }
}
