package CalnoFen;

/**
 * A column of the items of a feed, by its name: "rss:title" is the column title from the source (namespace
 * prefix) rss; a name without prefix has no source.
 */
public class FeedColumn
{
  public final String name;
  /** The namespace prefix of the name ("rss", "dc", ...), null if it has none. */
  public final String source;

  public FeedColumn(String name, String source)
  {
    this.name = name;
    this.source = source;
  }

  /** The column of a name; null for an empty name. */
  public static FeedColumn of(String name)
  {
    if (name == null || name.length() == 0)
    {
      return null;
    }
    int colon = name.indexOf(':');
    return new FeedColumn(name, colon > 0 ? name.substring(0, colon) : null);
  }
}
