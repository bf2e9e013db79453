package CalnoFen;

public class PassThroughResolver
  extends SingleValueFormatter
  implements ValueFormatter
{
  public PassThroughResolver() {}
  
  @Override
  public String formatValue(String value, String[] parameters)
    throws ProcessingException
  {
    if (value == null) {
      return null;
    }
    return value;
  }
}
