package CalnoFen;

/**
 * Receives the element prefixes that mark script keywords (see {@link NameSet#registerPrefixes}).
 */
public interface PrefixRegistry
{
  public void register(String prefix);
}
