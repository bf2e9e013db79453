package CalnoFen;

public class CeilingFunction extends BuiltinFunction
  implements ScalarFunction
{
  @Override
  public String evaluate(String[] args)
    throws RequestException
  {
    if (args.length < 1) {
      throw MessageCatalog.createException("CEILING", "At least one parameter is required.", new Object[0]);
    }

    double[] parsed = new double[1];
    if (!NumericFunctions.tryParseDouble(args[0], parsed)) {
      NumericFunctions.reportInvalidNumber("CEILING", args[0]);
    }

    return "" + NumericFunctions.ceiling(parsed[0]);
  }
}
