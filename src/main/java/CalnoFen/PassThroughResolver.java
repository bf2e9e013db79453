/*
 * Formatter that returns the value unchanged and ignores parameters; a null value stays null.
 */
package CalnoFen;

public class PassThroughResolver
  extends SingleValueFormatter
  implements FormatFunction
{
  public PassThroughResolver() {}
  
  @Override
  public String formatValue(String value, String[] parameters)
    throws RequestException
  {
    if (value == null) {
      return null;
    }
    return value;
  }
}
