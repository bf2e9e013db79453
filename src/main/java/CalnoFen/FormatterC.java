package CalnoFen;

/**
 * An item formatter loaded by name from the registry ("rssbus.itemformatters.name"):
 * formats a whole item.
 */
public interface FormatterC
{
  public String format(EventPayload item, String[] args, Context context) throws ProcessingException;
}
