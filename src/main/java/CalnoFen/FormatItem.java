package CalnoFen;

import java.util.Vector;

/**
 * One step of a value expression "[attr | formatter(args) | formatter(args) ...]":
 * the named formatter with its arguments. The built-in formatters are def, tolower, toupper,
 * trim, equals, replace, substring, split, isnull, notnull; other names are loaded from the registry
 * as {@link FormatFunction}.
 */
class FormatItem
{
  private final String name;
  private final AttributeRef[] args;
  private final Element element;
  private final boolean strict;

  /** name == null: no formatter, the value is taken as it is. */
  FormatItem(String name, AttributeRef[] args, Element element, boolean strict)
  {
    this.name = name == null ? null : name.trim().toLowerCase();
    this.args = args == null ? new AttributeRef[0] : args;
    this.element = element;
    this.strict = strict;
  }

  /** Reads attribute attr of item r and formats it. */
  public String formatRow(Context c, EventPayload r, boolean isEntityName, String attr, int mode) throws ProcessingException
  {
    String value = null;
    if (r != null)
    {
      value = r.getAttrValue(attr, true);
    }
    if (value == null && c != null && isEntityName)
    {
      // an unqualified name falls back to the items pushed on the item stack, newest first
      Vector stack = c.getItemStack();
      for (int i = stack.size() - 1; i >= 0 && value == null; i--)
      {
        value = ((EventPayload) stack.elementAt(i)).getAttrValue(attr, true);
      }
    }
    return format(c, attr, value);
  }

  /** Formats a value that is given, not read from an item. */
  public String formatValue(Context c, String name, String value) throws ProcessingException
  {
    return format(c, name, value);
  }

  /** Formats the result of the previous step. */
  public String appendValue(Context c, String value) throws ProcessingException
  {
    return format(c, null, value);
  }

  private String arg(Context c, int i, String dflt) throws ProcessingException
  {
    return i < args.length ? args[i].evaluate(c) : dflt;
  }

  private String format(Context c, String attr, String value) throws ProcessingException
  {
    if (name == null || name.length() == 0)
    {
      return checked(attr, value);
    }
    if (name.equals("def"))
    {
      return (value == null || value.length() == 0) ? arg(c, 0, "") : value;
    }
    if (name.equals("isnull"))
    {
      return value == null ? arg(c, 0, "") : value;
    }
    if (name.equals("notnull"))
    {
      return value == null ? "false" : "true";
    }
    value = checked(attr, value);
    if (name.equals("tolower"))
    {
      return value.toLowerCase();
    }
    if (name.equals("toupper"))
    {
      return value.toUpperCase();
    }
    if (name.equals("trim"))
    {
      return value.trim();
    }
    if (name.equals("equals"))
    {
      boolean eq = value.equals(arg(c, 0, ""));
      return eq ? arg(c, 1, "true") : arg(c, 2, "false");
    }
    if (name.equals("replace"))
    {
      return value.replace(arg(c, 0, ""), arg(c, 1, ""));
    }
    if (name.equals("substring"))
    {
      int start = Math.min(Integer.parseInt(arg(c, 0, "0").trim()), value.length());
      int end = args.length > 1 ? Math.min(start + Integer.parseInt(arg(c, 1, "0").trim()), value.length()) : value.length();
      return value.substring(start, end);
    }
    if (name.equals("split"))
    {
      String[] parts = value.split(FilePaths.quoteRegex(arg(c, 0, ",")));
      int index = Integer.parseInt(arg(c, 1, "1").trim());
      return (index >= 1 && index <= parts.length) ? parts[index - 1] : "";
    }
    FormatFunction f = new ComponentLoader().loadFormatter(name, c);
    String[] values = new String[args.length];
    for (int i = 0; i < args.length; i++)
    {
      values[i] = args[i].evaluate(c);
    }
    return f.formatAttributes(new String[] { value }, values);
  }

  private String checked(String attr, String value) throws ConditionException
  {
    if (value != null)
    {
      return value;
    }
    if (strict && attr != null)
    {
      throw new ConditionException("rsb:attr", "The attribute '" + attr + "' does not exist.", element);
    }
    return "";
  }
}
