package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed expression of api:if exp="...", after the [attr] references in it were replaced:
 * numbers, quoted texts, true/false, parentheses, arithmetic (+ - * / %), comparisons
 * (== = != &lt;&gt; &lt; &gt; &lt;= &gt;=), and the logical operators (&amp;&amp; and, || or, ! not).
 * Comparisons are numeric when both sides are numbers, else they compare the texts.
 */
public class ParsedExpression
{
  private final List<String> tokens;
  private final int mode;
  private int pos;

  private ParsedExpression(List<String> tokens, int mode)
  {
    this.tokens = tokens;
    this.mode = mode;
  }

  /**
   * @param mode  1: the result is a condition ("true"/"false"); other values give the value as it is
   */
  public static ParsedExpression parse(String text, int mode) throws ExpressionException
  {
    ParsedExpression e = new ParsedExpression(tokenize(text), mode);
    e.pos = 0;
    e.parseOr();
    if (e.pos != e.tokens.size())
    {
      throw new ExpressionException("Unexpected '" + e.tokens.get(e.pos) + "' in the expression " + text + ".");
    }
    return e;
  }

  /** Evaluates the expression; the argument is not used (the values are in the text). */
  public String evaluate(Object variables) throws ExpressionException
  {
    pos = 0;
    Object v = parseOr();
    if (mode == 1)
    {
      return truth(v) ? "true" : "false";
    }
    return text(v);
  }

  // ---------------------------------------------------------------- tokens

  private static List<String> tokenize(String s) throws ExpressionException
  {
    List<String> out = new ArrayList<String>();
    int i = 0;
    while (i < s.length())
    {
      char c = s.charAt(i);
      if (Character.isWhitespace(c))
      {
        i++;
      }
      else if (c == '\'' || c == '"')
      {
        int j = i + 1;
        StringBuilder sb = new StringBuilder();
        while (j < s.length() && s.charAt(j) != c)
        {
          if (s.charAt(j) == '\\' && j + 1 < s.length()) j++;
          sb.append(s.charAt(j++));
        }
        if (j >= s.length())
        {
          throw new ExpressionException("Missing closing quote in the expression " + s + ".");
        }
        out.add("\u0000" + sb);
        i = j + 1;
      }
      else if ("()+-*/%".indexOf(c) >= 0)
      {
        out.add(String.valueOf(c));
        i++;
      }
      else if ("=!<>&|".indexOf(c) >= 0)
      {
        String two = i + 1 < s.length() ? s.substring(i, i + 2) : "";
        if (two.equals("==") || two.equals("!=") || two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("&&") || two.equals("||"))
        {
          out.add(two);
          i += 2;
        }
        else if (c == '&' || c == '|')
        {
          throw new ExpressionException("Unknown operator '" + c + "' in the expression " + s + ".");
        }
        else
        {
          out.add(String.valueOf(c));
          i++;
        }
      }
      else
      {
        int j = i;
        while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "()+-*/%=!<>&|'\"".indexOf(s.charAt(j)) < 0)
        {
          j++;
        }
        out.add(s.substring(i, j));
        i = j;
      }
    }
    return out;
  }

  private String peek()
  {
    return pos < tokens.size() ? tokens.get(pos) : null;
  }

  private boolean accept(String... ops)
  {
    String t = peek();
    if (t == null || t.startsWith("\u0000")) return false;
    for (String op : ops)
    {
      if (t.equalsIgnoreCase(op))
      {
        pos++;
        return true;
      }
    }
    return false;
  }

  // ---------------------------------------------------------------- grammar

  private Object parseOr() throws ExpressionException
  {
    Object v = parseAnd();
    while (accept("||", "or"))
    {
      Object r = parseAnd();
      v = Boolean.valueOf(truth(v) || truth(r));
    }
    return v;
  }

  private Object parseAnd() throws ExpressionException
  {
    Object v = parseNot();
    while (accept("&&", "and"))
    {
      Object r = parseNot();
      v = Boolean.valueOf(truth(v) && truth(r));
    }
    return v;
  }

  private Object parseNot() throws ExpressionException
  {
    if (accept("!", "not"))
    {
      return Boolean.valueOf(!truth(parseNot()));
    }
    return parseCompare();
  }

  private Object parseCompare() throws ExpressionException
  {
    Object left = parseAdd();
    String t = peek();
    if (t != null && (t.equals("==") || t.equals("=") || t.equals("!=") || t.equals("<>") || t.equals("<") || t.equals(">") || t.equals("<=") || t.equals(">=")))
    {
      pos++;
      Object right = parseAdd();
      int c = compare(left, right);
      switch (t)
      {
        case "==": case "=": return Boolean.valueOf(c == 0);
        case "!=": case "<>": return Boolean.valueOf(c != 0);
        case "<": return Boolean.valueOf(c < 0);
        case ">": return Boolean.valueOf(c > 0);
        case "<=": return Boolean.valueOf(c <= 0);
        default: return Boolean.valueOf(c >= 0);
      }
    }
    return left;
  }

  private Object parseAdd() throws ExpressionException
  {
    Object v = parseMul();
    while (true)
    {
      if (accept("+"))
      {
        Object r = parseMul();
        Double a = number(v), b = number(r);
        v = (a != null && b != null) ? (Object) Double.valueOf(a + b) : text(v) + text(r);
      }
      else if (accept("-"))
      {
        v = Double.valueOf(num(v) - num(parseMul()));
      }
      else
      {
        return v;
      }
    }
  }

  private Object parseMul() throws ExpressionException
  {
    Object v = parseUnary();
    while (true)
    {
      if (accept("*")) v = Double.valueOf(num(v) * num(parseUnary()));
      else if (accept("/")) v = Double.valueOf(num(v) / num(parseUnary()));
      else if (accept("%")) v = Double.valueOf(num(v) % num(parseUnary()));
      else return v;
    }
  }

  private Object parseUnary() throws ExpressionException
  {
    if (accept("-"))
    {
      return Double.valueOf(-num(parseUnary()));
    }
    return parsePrimary();
  }

  private Object parsePrimary() throws ExpressionException
  {
    String t = peek();
    if (t == null)
    {
      throw new ExpressionException("The expression ends too early.");
    }
    pos++;
    if (t.equals("("))
    {
      Object v = parseOr();
      if (!accept(")"))
      {
        throw new ExpressionException("Missing ')' in the expression.");
      }
      return v;
    }
    if (t.startsWith("\u0000")) return t.substring(1);
    if (t.equalsIgnoreCase("true")) return Boolean.TRUE;
    if (t.equalsIgnoreCase("false")) return Boolean.FALSE;
    Double d = number(t);
    return d != null ? (Object) d : t;
  }

  // ---------------------------------------------------------------- values

  private static Double number(Object v)
  {
    if (v instanceof Double) return (Double) v;
    if (v instanceof String)
    {
      try
      {
        return Double.valueOf(((String) v).trim());
      }
      catch (NumberFormatException e)
      {
        return null;
      }
    }
    return null;
  }

  private static double num(Object v) throws ExpressionException
  {
    Double d = number(v);
    if (d == null)
    {
      throw new ExpressionException("'" + text(v) + "' is not a number.");
    }
    return d.doubleValue();
  }

  private static int compare(Object a, Object b)
  {
    Double x = number(a), y = number(b);
    if (x != null && y != null) return Double.compare(x, y);
    return text(a).compareTo(text(b));
  }

  private static boolean truth(Object v)
  {
    if (v instanceof Boolean) return ((Boolean) v).booleanValue();
    if (v instanceof Double) return ((Double) v).doubleValue() != 0;
    String s = text(v);
    return s.length() > 0 && !s.equalsIgnoreCase("false") && !s.equals("0");
  }

  private static String text(Object v)
  {
    if (v instanceof Double)
    {
      double d = ((Double) v).doubleValue();
      return (d == Math.rint(d) && !Double.isInfinite(d)) ? String.valueOf((long) d) : String.valueOf(d);
    }
    return String.valueOf(v);
  }
}
