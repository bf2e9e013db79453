package CalnoFen;

/**
 * Tells which operating system the driver runs on.
 */
final class PlatformUtil
{
  private PlatformUtil()
  {
  }

  /** Returns the name of the platform: "Windows", "Mac" or "Unix". */
  public static String getPlatformName()
  {
    String os = System.getProperty("os.name", "").toLowerCase();
    if (os.startsWith("windows")) {
      return "Windows";
    }
    if (os.startsWith("mac") || os.contains("darwin")) {
      return "Mac";
    }
    return "Unix";
  }

  /** Returns true when the platform name equals the expected one, ignoring case. */
  public static boolean matches(String expected, String platformName)
  {
    return expected != null && platformName != null && expected.equalsIgnoreCase(platformName);
  }
}
