/*
 * Logging sink interface with several variants that take different mixes of tag strings, text
 * values and integer codes. It also has a flush call and logFullRecord, which passes a whole
 * record in a single call.
 */
package CalnoFen;

public interface EventSink2
{
  void logWithCode(String tag, String value, int code, String value2);

  void logMessage(String tag, String value, String value2);

  void flush();

  void logWarning(String tag, String value, int code, String value2);

  void logCodeMessage(int cause, String details);

  void logPair(String key, String value);

  void logQuad(String first, String second, String key, String remaining);

  void logTriple(String key1, String value1, String key2);

  void logEvent(String first, String second, String remaining);

  void logLine(String text);

  void logDetail(String a, String b, String c, String d);

  public void logFullRecord(
      int ts,       String cat,     int severity, String ser,
      String op,    String id,      String content,
      int errorID);
}
