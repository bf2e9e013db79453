/*
 * Adapts a single-value formatter to attribute arrays: formatAttributes accepts exactly one
 * non-null value and passes it, with the arguments, to the subclass's formatValue.
 */
package CalnoFen;

public abstract class AttributeFormatter
{
  public abstract String formatValue(String value, String[] arguments)
    throws ProcessingException;

  public String formatAttributes(String[] values, String[] arguments)
    throws RequestException
  {
    try
    {
      if (values.length > 1) {
        throw new RequestException(StringUtils.className(this), "This formatter accepts only single valued attributes.");
      }
      if ((values.length < 1) || (values[0] == null)) {
        throw new RequestException(StringUtils.className(this), "The attribute does not exist. This formatter cannot be called with nonexistent attributes.");
      }

      return formatValue(values[0], arguments);
    }
    catch (Exception e) {
      // Every failure surfaces as a RequestException tagged with this formatter's class name. This
      // includes the two checks above, because they throw inside the try and are re-wrapped here.
      throw new RequestException(StringUtils.className(this), StringUtils.describe(e));
    }
  }
}
