/*
 * Logical negation of another expression: evaluates the inner expression, passes a null result
 * through, and otherwise converts the value to boolean and inverts it.
 */
package CalnoFen;

public final class NotExpression extends BaseExpression {

  private final BaseExpression inner;

  public NotExpression(BaseExpression inner) {
    this.inner = inner;
  }

  @Override
  public Object evaluate(EvalContext oCtx, ResultCursor oRecord) throws Exception {
    Object oRes = inner.evaluate(oCtx, oRecord);
    // A null operand yields null rather than true.
    if (oRes == null) {
      return null;
    }

    return !NumberConverter.toBoolean(oRes, false);
  }

  @Override
  public TokenType resultType(EvalContext context) throws Exception {
    return TokenType.BOOLEAN;
  }

  @Override
  public boolean isConstant() throws Exception {
    // Negation adds no variable input, so constancy depends only on the operand.
    return inner.isConstant();
  }
}
