package CalnoFen;

/**
 * One entry that a {@link MetadataLookup} lists: its name and full path.
 */
public class ColumnMetadata
{
  public final String name;
  public final String path;

  public ColumnMetadata(String name, String path)
  {
    this.name = name;
    this.path = path;
  }
}
