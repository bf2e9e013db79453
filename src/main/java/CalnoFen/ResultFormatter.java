package CalnoFen;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Text helpers of the driver: parsing of connection strings ("Name=Value;Name2='a;b';...") and random bytes.
 */
class ResultFormatter
{
  private static final SecureRandom random = new SecureRandom();

  private ResultFormatter()
  {
  }

  /** Parses a connection string, keeping the property names as written. */
  public static Hashtable parseProperties(String connectionString)
    throws SQLException
  {
    return parseConnectionString(connectionString, false);
  }

  /**
   * Parses a connection string into name/value pairs. Pairs are separated by ';'. A value may be quoted with
   * '...' or "..." (a doubled quote inside stands for one) or enclosed in {...}; an unquoted value is trimmed.
   * With lowerCaseKeys the names are stored lower-cased, as the connection looks them up.
   */
  public static Hashtable parseConnectionString(String connectionString, boolean lowerCaseKeys)
    throws SQLException
  {
    Hashtable result = new Hashtable();
    if (connectionString == null) {
      return result;
    }
    String text = connectionString;
    int length = text.length();
    int pos = 0;
    while (pos < length)
    {
      while (pos < length && (text.charAt(pos) == ';' || Character.isWhitespace(text.charAt(pos)))) {
        pos++;
      }
      if (pos >= length) {
        break;
      }
      int eq = text.indexOf('=', pos);
      int semi = text.indexOf(';', pos);
      if (eq < 0 || (semi >= 0 && semi < eq)) {
        throw new SQLException("Invalid connection string: property \"" + text.substring(pos, semi < 0 ? length : semi).trim() + "\" has no value.");
      }
      String name = text.substring(pos, eq).trim();
      if (name.length() == 0) {
        throw new SQLException("Invalid connection string: a property name is missing before '=' at position " + eq + ".");
      }
      pos = eq + 1;
      while (pos < length && text.charAt(pos) != ';' && Character.isWhitespace(text.charAt(pos))) {
        pos++;
      }
      String value;
      char first = pos < length ? text.charAt(pos) : ';';
      if (first == '\'' || first == '"' || first == '{')
      {
        char close = first == '{' ? '}' : first;
        StringBuilder sb = new StringBuilder();
        pos++;
        boolean closed = false;
        while (pos < length)
        {
          char c = text.charAt(pos++);
          if (c == close)
          {
            if (close != '}' && pos < length && text.charAt(pos) == close) {
              sb.append(c);
              pos++;
              continue;
            }
            closed = true;
            break;
          }
          sb.append(c);
        }
        if (!closed) {
          throw new SQLException("Invalid connection string: the value of \"" + name + "\" has no closing " + close + ".");
        }
        value = sb.toString();
        while (pos < length && text.charAt(pos) != ';') {
          if (!Character.isWhitespace(text.charAt(pos))) {
            throw new SQLException("Invalid connection string: unexpected text after the quoted value of \"" + name + "\".");
          }
          pos++;
        }
      }
      else
      {
        int end = text.indexOf(';', pos);
        if (end < 0) {
          end = length;
        }
        value = text.substring(pos, end).trim();
        pos = end;
      }
      result.put(lowerCaseKeys ? name.toLowerCase() : name, value);
    }
    return result;
  }

  /** Returns the given number of random bytes. */
  public static byte[] randomBytes(int length)
  {
    byte[] bytes = new byte[length];
    random.nextBytes(bytes);
    return bytes;
  }
}
