package CalnoFen;

/**
 * A file that a script refers to, resolved to a path of the file system.
 */
public class PageInfo
{
  /** Full path of the file. */
  public final String path;
  /** True if the file exists. */
  public final boolean exists;

  public PageInfo(String path)
  {
    this.path = path;
    this.exists = path != null && new java.io.File(path).isFile();
  }
}
