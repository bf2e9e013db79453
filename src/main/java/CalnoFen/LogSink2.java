/*
 * Receiver for log output: entries, messages and errors tagged with a level, a settable level and
 * mode, raw data and text writes, and block writes with a position and length.
 */
package CalnoFen;

public abstract interface LogSink2
{
  public abstract void logEntry(String source, int level, String message);

  public abstract void setLevel(int level);

  public abstract void logMessage(int level, String message);

  public abstract void logError(int level, String message);

  public abstract void writeData(byte[] data, String value1, String value2, String value3, boolean[] flags);

  public abstract void writeText(String text);

  public abstract void setMode(int mode);

  public abstract void writeBlock(int kind, long position, int length, byte[] data);
}
