package CalnoFen;

import java.util.Hashtable;

/**
 * Settings shared by all scripts of the process: the product name that log events carry,
 * and the keywords that imported libraries add at run time (keyword name → implementing class).
 */
public class SessionConfig
{
  public static String productName = "QuickBooks Desktop Data Provider";

  private static final Hashtable sessionCache = new Hashtable();

  /** Keywords added at run time; {@link ElementFactory} creates a {@link GenericElement} for them. */
  public static Hashtable getSessionCache()
  {
    return sessionCache;
  }
}
