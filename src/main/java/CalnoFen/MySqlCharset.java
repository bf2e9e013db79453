package CalnoFen;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A MySQL character set by its collation id in the handshake: its MySQL name, its Java charset, and the width in
 * bytes of the zero that ends a string in it.
 */
public final class MySqlCharset
{
  /** The charset of the server's own packets (utf8, collation 33). */
  public static final Charset DEFAULT = StandardCharsets.UTF_8;

  private final String name;
  private final Charset javaCharset;
  private final int terminatorWidth;

  private MySqlCharset(String name, Charset javaCharset, int terminatorWidth)
  {
    this.name = name;
    this.javaCharset = javaCharset;
    this.terminatorWidth = terminatorWidth;
  }

  /** The charset of a collation id, null if the server does not know it. */
  public static MySqlCharset forId(int id)
  {
    switch (id) {
      case 8: case 31: case 47: case 48: case 49: case 94:
        return new MySqlCharset("latin1", StandardCharsets.ISO_8859_1, 1);
      case 11: case 65:
        return new MySqlCharset("ascii", StandardCharsets.US_ASCII, 1);
      case 33: case 83: case 192: case 213:
        return new MySqlCharset("utf8", StandardCharsets.UTF_8, 1);
      case 45: case 46: case 224: case 246: case 255:
        return new MySqlCharset("utf8mb4", StandardCharsets.UTF_8, 1);
      case 63:
        return new MySqlCharset("binary", StandardCharsets.ISO_8859_1, 1);
      default:
        // the utf8mb4 collations of MySQL 8 (256..323)
        if (id >= 256 && id <= 323) {
          return new MySqlCharset("utf8mb4", StandardCharsets.UTF_8, 1);
        }
        return null;
    }
  }

  public String getName()
  {
    return name;
  }

  public Charset getJavaName()
  {
    return javaCharset;
  }

  /** The width of the terminating zero of a string in this charset. */
  public int getCharset()
  {
    return terminatorWidth;
  }
}
