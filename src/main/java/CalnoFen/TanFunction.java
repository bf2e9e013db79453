package CalnoFen;

public class TanFunction extends BaseFunction {
  public TanFunction() {
    super("TAN", 8, 1, 1);
  }

  @Override
  public Object evaluate(EvalContext evalcontext, Object args[])
      throws Exception {
    checkArguments(args);
    if (isNull(args[0])) {
      return null;
    } else {
      return toResult(Math.tan(ValueConverter.toDouble(args[0], 0D)));
    }
  }
}
