package CalnoFen;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The components a script can name: operations (api:call op="..."), formatters and compiled
 * scripts, each registered under a name for a kind (1 operation, 2 formatter, 3 item formatter,
 * 4 feed formatter, 5 compiled script). A name that is not registered is tried as a class name,
 * also in the libraries imported with api:import (where "prefix:Name" names class ns.Name).
 */
public class ComponentRegistry
{
  private final Hashtable entries = new Hashtable();
  private final Vector loaders = new Vector();
  private final Hashtable prefixes = new Hashtable();

  /** The built-in formatters beyond those FormatItem knows itself: [attr | file], hexencode, textwrap. */
  public ComponentRegistry()
  {
    register("rssbus.formatters.file", 2, FileFunction.class);
    register("rssbus.formatters.hexencode", 2, HexEncodeFunction.class);
    register("rssbus.formatters.textwrap", 2, TextWrapper.class);
  }

  private static String key(String name, int mode)
  {
    return mode + ":" + name.toLowerCase();
  }

  public void register(String name, int mode, Class type)
  {
    entries.put(key(name, mode), new MethodLookup(type));
  }

  /** The component registered under the name, else the class of that name; null if neither exists. */
  public MethodLookup lookup(String name, int mode)
  {
    if (name == null)
    {
      return null;
    }
    MethodLookup r = (MethodLookup) entries.get(key(name, mode));
    if (r != null)
    {
      return r;
    }
    int colon = name.indexOf(':');
    if (colon > 0 && prefixes.containsKey(name.substring(0, colon)))
    {
      name = prefixes.get(name.substring(0, colon)) + "." + name.substring(colon + 1);
    }
    if (name.indexOf('.') > 0)
    {
      Class c = findClass(name, getClass().getClassLoader());
      for (int i = 0; c == null && i < loaders.size(); i++)
      {
        c = findClass(name, (ClassLoader) loaders.elementAt(i));
      }
      return c == null ? null : new MethodLookup(c);
    }
    return null;
  }

  private static Class findClass(String name, ClassLoader loader)
  {
    try
    {
      return Class.forName(name, true, loader);
    }
    catch (ClassNotFoundException | LinkageError e)
    {
      return null;
    }
  }

  /**
   * Makes the classes of a library (a .jar file or URL) available; with a prefix, components
   * named "prefix:Name" are class ns.Name.
   */
  public void importLibrary(String lib, String ns, String prefix) throws RequestException
  {
    try
    {
      URL url = StringUtils.isUrl(lib) ? new URL(lib) : new File(lib).toURI().toURL();
      loaders.add(new URLClassLoader(new URL[] { url }, getClass().getClassLoader()));
    }
    catch (MalformedURLException e)
    {
      throw new RequestException("rsb:import", "The library " + lib + " could not be loaded. " + e.getMessage());
    }
    if (prefix != null && ns != null)
    {
      prefixes.put(prefix, ns);
    }
  }
}
