package CalnoFen;

/**
 * A value formatter loaded by name ([attr | name(args)]) from the registry
 * ("rssbus.formatters.name").
 */
public interface FormatterB
{
  /** Formats a value; value is null when the attribute does not exist. */
  public String format(String value, String[] args, Context context) throws ProcessingException;
}
