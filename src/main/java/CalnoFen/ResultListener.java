/*
 * Callback interface receiving warnings, messages, coded messages and saved documents given as
 * byte content with three strings and a flag array.
 */
package CalnoFen;

public interface ResultListener {
  public abstract void logWarning(String s);
  public abstract void logMessage(String s);
  public abstract void saveDocument(byte content[], String s, String s1, String s2, boolean flags[]);
  public abstract void logCode(int i, String s);
  public abstract void logCodeWarning(int i, String s);
}
