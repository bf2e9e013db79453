/*
 * Implements CEILING: the first argument is parsed into a one-element array and Math.ceil of it is
 * returned as text; any extra arguments are ignored.
 */
package CalnoFen;

public class CeilingFunction extends FunctionBase
  implements ScalarFunction
{
  @Override
  public String evaluate(String[] args)
    throws ProcessingException
  {
    if (args.length < 1) {
      throw MessageCatalog.createException("CEILING", "At least one parameter is required.", new Object[0]);
    }

    double[] parsed = new double[1];
    if (!BooleanParser.tryParse(args[0], parsed)) {
      BooleanParser.reportInvalid("CEILING", args[0]);
    }

    // String concatenation gives Java's double text, so a parsed 2.1 returns "3.0".
    return "" + Math.ceil(parsed[0]);
  }
}
