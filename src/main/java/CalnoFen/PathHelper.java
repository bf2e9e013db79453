package CalnoFen;

import java.nio.file.Paths;

/** File path helpers of the remoting service. */
final class PathHelper
{
  private PathHelper()
  {
  }

  /** The path with its "." and ".." parts resolved and the separators of this system; null or empty stays so. */
  public static String normalizePath(String path)
  {
    if (path == null || path.length() == 0) {
      return path;
    }
    return Paths.get(path.replace('\\', '/')).normalize().toString();
  }
}
