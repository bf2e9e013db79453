/*
 * Scalar TAN function: a null argument gives null; otherwise the argument is converted to double
 * and its tangent, taken in radians, is returned.
 */
package CalnoFen;

public class TanFunction extends MathFunction {
  public TanFunction() {
    super("TAN", 8, 1, 1);
  }

  @Override
  public Object evaluate(EvalContext evalcontext, Object args[])
      throws Exception {
    checkArgs(args);
    if (isNull(args[0])) {
      return null;
    } else {
      return toResult(Math.tan(NumberConverter.toDouble(args[0], 0D)));
    }
  }
}
