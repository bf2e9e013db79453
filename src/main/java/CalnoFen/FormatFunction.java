package CalnoFen;

/**
 * A value formatter loaded by name ([attr | name(args)]) from the registry
 * ("rssbus.formatters.name").
 */
public interface FormatFunction
{
  /** Formats the values of an attribute with the formatter's arguments. */
  public String formatAttributes(String[] values, String[] args) throws RequestException;
}
