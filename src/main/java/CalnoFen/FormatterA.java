package CalnoFen;

/**
 * A feed formatter loaded by name from the registry ("rssbus.feedformatters.name"):
 * writes the pushed items of a script in its own format.
 */
public interface FormatterA extends QueryProcessor
{
  /** Content type of the output, e.g. "application/json". */
  public String getContentType();
}
