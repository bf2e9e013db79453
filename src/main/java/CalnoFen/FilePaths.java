package CalnoFen;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Path and name helpers of the script engine: resolving the file names that scripts use
 * ("~/..." is the base directory of the context, other relative names resolve against it),
 * wildcard matching of attribute names, and component aliases.
 */
public class FilePaths
{
  /** "~" or "~/x" → the base directory of the context (or the current directory). */
  public static String expandHome(Context ctx, String path)
  {
    if (path == null || !path.startsWith("~"))
    {
      return path;
    }
    String base = (ctx != null && ctx.settings.baseDirectory != null) ? ctx.settings.baseDirectory : new File("").getAbsolutePath();
    String rest = path.substring(1);
    while (rest.startsWith("/") || rest.startsWith("\\"))
    {
      rest = rest.substring(1);
    }
    return rest.length() == 0 ? base : new File(base, rest).getPath();
  }

  /** A file name relative to the folder of a namespace. */
  public static String resolveInNamespace(Context ctx, String namespace, String path)
  {
    if (path == null || new File(path).isAbsolute() || StringUtils.isEmpty(namespace))
    {
      return path;
    }
    return StringUtils.combinePath(expandHome(ctx, namespace), path);
  }

  /** The full path of a file name that a script uses. */
  public static String resolvePath(Context ctx, String path)
  {
    if (path == null)
    {
      return null;
    }
    path = expandHome(ctx, path);
    File f = new File(path);
    if (!f.isAbsolute() && ctx != null && ctx.settings.baseDirectory != null)
    {
      f = new File(ctx.settings.baseDirectory, path);
    }
    return f.getPath();
  }

  public static PageInfo locate(Context ctx, String path)
  {
    return new PageInfo(resolvePath(ctx, path));
  }

  /** Makes sure the folder of a file that is about to be written exists. */
  public static void prepareFile(Context ctx, String path)
  {
    File parent = new File(resolvePath(ctx, path)).getParentFile();
    if (parent != null && !parent.exists())
    {
      parent.mkdirs();
    }
  }

  /** Prefix of the keys of the cache entries of this product. */
  public static String getCachePrefix()
  {
    return StringUtils.isEmpty(SessionConfig.productName) ? "cache" : SessionConfig.productName.replace(' ', '_');
  }

  /** A name given with a keyword prefix (api:x, rsb:x, arc:x) names component x; null if no alias. */
  public static String resolveAlias(String type)
  {
    if (type != null && NameSet.hasKnownPrefix(type))
    {
      return type.substring(4);
    }
    return null;
  }

  /** Case-insensitive match of a name against a pattern with '*' and '?'. */
  public static boolean wildcardMatch(String name, String pattern)
  {
    if (name == null || pattern == null)
    {
      return false;
    }
    return match(name.toLowerCase(), 0, pattern.toLowerCase(), 0);
  }

  private static boolean match(String s, int i, String p, int j)
  {
    while (j < p.length())
    {
      char c = p.charAt(j);
      if (c == '*')
      {
        for (int k = i; k <= s.length(); k++)
        {
          if (match(s, k, p, j + 1)) return true;
        }
        return false;
      }
      if (i >= s.length() || (c != '?' && c != s.charAt(i)))
      {
        return false;
      }
      i++;
      j++;
    }
    return i == s.length();
  }

  /** The text as a regular expression that matches it literally. */
  public static String quoteRegex(String text)
  {
    return Pattern.quote(text);
  }

  /** Resolves "prefix:name" against the namespaces an item declares. */
  public static ResolvedAttribute resolveAttribute(String name, Hashtable namespaces)
  {
    if (name == null)
    {
      return null;
    }
    int colon = name.indexOf(':');
    String prefix = colon > 0 ? name.substring(0, colon) : "";
    String uri = (colon > 0 && namespaces != null) ? (String) namespaces.get(prefix) : null;
    return new ResolvedAttribute(name, prefix, uri);
  }

  /** The reader of a feed: a remote feed for an http(s) URL, else a feed file (relative to baseUrl). */
  public static FeedReader resolveFeedReader(String url, String baseUrl)
  {
    return resolveFeedReader(null, url, baseUrl);
  }

  public static FeedReader resolveFeedReader(Context ctx, String url, String baseUrl)
  {
    String full = url;
    if (!StringUtils.isUrl(url) && !StringUtils.isEmpty(baseUrl) && !new File(url).isAbsolute())
    {
      full = StringUtils.isUrl(baseUrl) ? baseUrl + url : StringUtils.combinePath(baseUrl, url);
    }
    if (full.startsWith("http://") || full.startsWith("https://"))
    {
      return new RemoteFeed(full);
    }
    return new FileFeedReader(ctx == null ? full : resolvePath(ctx, full));
  }

  /** The attributes of an item as a URL query (name=value&amp;...), internal ones (_x) left out. */
  public static String buildQueryString(EventPayload item)
  {
    StringBuilder sb = new StringBuilder();
    if (item == null)
    {
      return "";
    }
    java.util.Vector names = item.getAttrNames("*", false);
    for (int i = 0; i < names.size(); i++)
    {
      String name = (String) names.elementAt(i);
      java.util.Vector values = item.getAttrValues(name, false);
      for (int k = 0; values != null && k < values.size(); k++)
      {
        if (sb.length() > 0) sb.append('&');
        sb.append(java.net.URLEncoder.encode(name, java.nio.charset.StandardCharsets.UTF_8)).append('=')
          .append(java.net.URLEncoder.encode((String) values.elementAt(k), java.nio.charset.StandardCharsets.UTF_8));
      }
    }
    return sb.toString();
  }

  /** Makes sure the folder of a feed file exists (URLs are left alone). */
  public static void ensureDirectory(String path)
  {
    if (StringUtils.isEmpty(path) || StringUtils.isUrl(path))
    {
      return;
    }
    int q = path.indexOf('?');
    File f = new File(q >= 0 ? path.substring(0, q) : path);
    File dir = f.getName().indexOf('.') >= 0 ? f.getParentFile() : f;
    if (dir != null && !dir.exists())
    {
      dir.mkdirs();
    }
  }

  /** A value as written: surrounding white space removed; null stays null. */
  public static String normalize(String value)
  {
    return value == null ? null : value.trim();
  }

  /** Whether the query of a request sets a flag: the parameter is there, empty or true. */
  public static boolean hasFlag(String flag, EventPayload query) throws ProcessingException
  {
    String v = query == null ? null : query.getAttrValue(flag, true);
    return v != null && (v.trim().length() == 0 || StringUtils.toBoolean(v, false));
  }

  /** Escapes the given characters of a text with the escape character. */
  public static String escape(String text, char[] special, char escapeChar)
  {
    if (text == null)
    {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      boolean esc = c == escapeChar;
      for (int k = 0; !esc && k < special.length; k++)
      {
        esc = special[k] == c;
      }
      if (esc) sb.append(escapeChar);
      sb.append(c);
    }
    return sb.toString();
  }

  /** A script path as shown in the log ("" for none). */
  public static String toScriptPath(String script)
  {
    return script == null ? "" : script;
  }

  /** True when the events of scripts are turned off (system property "calnofen.events.disabled"). */
  public static boolean isDisabled()
  {
    return Boolean.getBoolean("calnofen.events.disabled");
  }

  public static String stackTraceOf(Throwable e)
  {
    StringWriter sw = new StringWriter();
    e.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }
}
