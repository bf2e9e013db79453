package CalnoFen;

/**
 * Callback for reporting warnings, messages with detail, and info, each tagged with an integer
 * code.
 */
public abstract interface StatusReporter
{
  public abstract void logWarning(int code, String message);

  public abstract void logMessage(int code, String message, String detail);

  public abstract void logInfo(int code, String message);
}
