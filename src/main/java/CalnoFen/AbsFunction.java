/*
 * Implements the ABS scalar function. It requires exactly one argument, parses it into a
 * one-element double array and returns the absolute value as text. For example, a parsed value of
 * -3 returns "3.0".
 */
package CalnoFen;

/**
 * Returns the absolute value.
 */

public class AbsFunction extends FunctionBase implements ScalarFunction
{
  @Override
  public String evaluate(String[] arguments) throws ProcessingException
  {
    String result = null;
    
    if (arguments.length != 1)
    {
      throw MessageCatalog.createException("ABS", "You must set one parameter.", new Object[0]);
    }
    
    // The one-element array lets tryParse hand back the parsed number while its return value
    // reports whether parsing succeeded.
    double[] value = new double[1];
    if (!BooleanParser.tryParse(arguments[0], value))
    {
      BooleanParser.reportInvalid("ABS", arguments[0]);
    }
    result = String.valueOf(Math.abs(value[0]));
    
    return result;
    
  }
}
