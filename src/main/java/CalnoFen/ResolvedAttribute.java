package CalnoFen;

/**
 * An attribute name with its namespace prefix resolved against the namespaces of an item.
 */
public class ResolvedAttribute
{
  /** The attribute name as the item stores it. */
  public final String name;
  /** The prefix ("" if none). */
  public final String prefix;
  /** The namespace URI of the prefix, or null if the item does not declare it. */
  public final String namespace;

  public ResolvedAttribute(String name, String prefix, String namespace)
  {
    this.name = name;
    this.prefix = prefix;
    this.namespace = namespace;
  }
}
