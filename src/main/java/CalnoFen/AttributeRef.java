package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * A value of a keyword attribute: text with embedded expressions in brackets,
 * e.g. "Hello [name]", "[_input.id | def('0')]", "[item.attr | tolower | replace('a', 'b')]".
 * An expression names an attribute of the current item (or item.attr), or a quoted text,
 * followed by formatters. "\[" writes a bracket.
 */
public class AttributeRef
{
  private final String text;
  private final Element element;
  private final boolean strict;
  /** String (literal part) or ExpressionFormatter (bracket part). */
  private final List parts = new ArrayList();
  private boolean dynamic = false;

  public AttributeRef(String text, Element element) throws ConditionException
  {
    this(text, element, true);
  }

  /**
   * @param strict  true: an expression naming an attribute that does not exist is an error;
   *                false: it gives the empty text.
   */
  public AttributeRef(String text, Element element, boolean strict) throws ConditionException
  {
    this.text = text == null ? "" : text;
    this.element = element;
    this.strict = strict;
    parse();
  }

  private AttributeRef(String literal)
  {
    this.text = literal;
    this.element = null;
    this.strict = false;
    parts.add(literal);
  }

  /** True if the value holds an expression (so it depends on the context). */
  public boolean isDynamic()
  {
    return dynamic;
  }

  public String getText()
  {
    return text;
  }

  /** The value in the given context (null context: only for values that are not dynamic). */
  public String evaluate(Context context) throws ProcessingException
  {
    if (parts.size() == 1 && parts.get(0) instanceof String)
    {
      return (String) parts.get(0);
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.size(); i++)
    {
      Object p = parts.get(i);
      if (p instanceof String)
      {
        sb.append((String) p);
      }
      else
      {
        if (context == null)
        {
          throw new ConditionException("rsb:attr", "The value " + text + " needs a context to be evaluated.", element);
        }
        String v = ((ExpressionFormatter) p).evaluate(context, element);
        if (v != null)
        {
          sb.append(v);
        }
      }
    }
    return sb.toString();
  }

  @Override
  public String toString()
  {
    return text;
  }

  // ---------------------------------------------------------------- parsing

  private void parse() throws ConditionException
  {
    StringBuilder literal = new StringBuilder();
    int i = 0;
    int n = text.length();
    while (i < n)
    {
      char ch = text.charAt(i);
      if (ch == '\\' && i + 1 < n && (text.charAt(i + 1) == '[' || text.charAt(i + 1) == ']'))
      {
        literal.append(text.charAt(i + 1));
        i += 2;
        continue;
      }
      if (ch == '[')
      {
        int end = findClose(i);
        if (end < 0)
        {
          throw new ConditionException("rsb:attr", "Missing ']' in the value " + text + ".", element);
        }
        if (literal.length() > 0)
        {
          parts.add(literal.toString());
          literal.setLength(0);
        }
        parts.add(parseExpression(text.substring(i + 1, end)));
        dynamic = true;
        i = end + 1;
        continue;
      }
      literal.append(ch);
      i++;
    }
    if (literal.length() > 0 || parts.isEmpty())
    {
      parts.add(literal.toString());
    }
  }

  /** Index of the bracket closing the one at start, skipping quoted text and nested brackets. */
  private int findClose(int start)
  {
    int depth = 0;
    char quote = 0;
    for (int i = start; i < text.length(); i++)
    {
      char ch = text.charAt(i);
      if (quote != 0)
      {
        if (ch == '\\' && i + 1 < text.length()) i++;
        else if (ch == quote) quote = 0;
      }
      else if (ch == '"' || ch == '\'')
      {
        if (depth > 0) quote = ch;
      }
      else if (ch == '[')
      {
        depth++;
      }
      else if (ch == ']')
      {
        depth--;
        if (depth == 0) return i;
      }
    }
    return -1;
  }

  /** Splits at a separator that is outside quotes, brackets and parentheses. */
  private static List<String> splitTop(String s, char sep)
  {
    List<String> out = new ArrayList<String>();
    int depth = 0;
    char quote = 0;
    int from = 0;
    for (int i = 0; i < s.length(); i++)
    {
      char ch = s.charAt(i);
      if (quote != 0)
      {
        if (ch == '\\' && i + 1 < s.length()) i++;
        else if (ch == quote) quote = 0;
      }
      else if (ch == '"' || ch == '\'') quote = ch;
      else if (ch == '(' || ch == '[') depth++;
      else if (ch == ')' || ch == ']') depth--;
      else if (ch == sep && depth == 0)
      {
        out.add(s.substring(from, i));
        from = i + 1;
      }
    }
    out.add(s.substring(from));
    return out;
  }

  private static boolean isQuoted(String s)
  {
    return s.length() >= 2 && (s.charAt(0) == '"' || s.charAt(0) == '\'') && s.charAt(s.length() - 1) == s.charAt(0);
  }

  private static String unquote(String s)
  {
    String inner = s.substring(1, s.length() - 1);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < inner.length(); i++)
    {
      char ch = inner.charAt(i);
      if (ch == '\\' && i + 1 < inner.length() && (inner.charAt(i + 1) == s.charAt(0) || inner.charAt(i + 1) == '\\'))
      {
        ch = inner.charAt(++i);
      }
      sb.append(ch);
    }
    return sb.toString();
  }

  private ExpressionFormatter parseExpression(String expr) throws ConditionException
  {
    List<String> steps = splitTop(expr, '|');
    String subject = steps.get(0).trim();
    if (subject.length() == 0)
    {
      throw new ConditionException("rsb:attr", "Missing attribute name in the value " + text + ".", element);
    }
    ExpressionFormatter f = new ExpressionFormatter();
    if (isQuoted(subject))
    {
      f.mode = 1;
      f.af1 = new AttributeRef(unquote(subject), element, strict);
    }
    else
    {
      f.mode = 0;
      int dot = subject.indexOf('.');
      if (dot > 0 && dot < subject.length() - 1)
      {
        f.af2 = new AttributeRef(subject.substring(0, dot));
        f.af1 = new AttributeRef(subject.substring(dot + 1));
      }
      else
      {
        f.af1 = new AttributeRef(subject);
      }
    }
    if (steps.size() == 1)
    {
      f.items.add(new FormatItem(null, null, element, strict));
    }
    for (int s = 1; s < steps.size(); s++)
    {
      String step = steps.get(s).trim();
      String name = step;
      AttributeRef[] args = new AttributeRef[0];
      int open = step.indexOf('(');
      if (open > 0)
      {
        if (!step.endsWith(")"))
        {
          throw new ConditionException("rsb:attr", "Missing ')' in the formatter " + step + " of the value " + text + ".", element);
        }
        name = step.substring(0, open).trim();
        String inner = step.substring(open + 1, step.length() - 1);
        if (inner.trim().length() > 0)
        {
          List<String> a = splitTop(inner, ',');
          args = new AttributeRef[a.size()];
          for (int k = 0; k < a.size(); k++)
          {
            String arg = a.get(k).trim();
            args[k] = isQuoted(arg) ? new AttributeRef(unquote(arg), element, strict)
                                    : new AttributeRef(arg, element, strict);
          }
        }
      }
      f.items.add(new FormatItem(name, args, element, strict));
    }
    return f;
  }
}
