package CalnoFen;

import java.util.BitSet;

/**
 * Switches for optional behaviour, by number. All are off unless listed in the system property
 * "calnofen.features" (comma-separated numbers).
 */
public class Feature
{
  private static final BitSet enabled = new BitSet();

  static
  {
    String list = System.getProperty("calnofen.features");
    if (list != null)
    {
      String[] parts = list.split(",");
      for (int i = 0; i < parts.length; i++)
      {
        try
        {
          enabled.set(Integer.parseInt(parts[i].trim()));
        }
        catch (NumberFormatException ignored)
        {
        }
      }
    }
  }

  public static synchronized boolean isEnabled(int feature)
  {
    return enabled.get(feature);
  }
}
