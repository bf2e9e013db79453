package CalnoFen;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log of the remoting server: level 0 is an error, 1 a notice, 2 information. Messages above the verbosity
 * (1: errors only, 2: informational) are dropped. Writes to the log file, or to standard error without one.
 */
class ConnectionLogger implements QueryLogger
{
  private final PrintWriter out;
  private final int verbosity;

  public ConnectionLogger(String logFile, int verbosity) throws Exception
  {
    this.verbosity = verbosity;
    if (logFile == null || logFile.length() == 0) {
      this.out = new PrintWriter(new OutputStreamWriter(System.err, StandardCharsets.UTF_8), true);
    } else {
      try {
        this.out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8), true);
      } catch (Exception e) {
        throw MessageCatalog.createException("", "The remoting server can't write to the log file at '{0}'. Error: {1}.", logFile, e.getMessage());
      }
    }
  }

  public void log(int level, String sessionId, String message)
  {
    if (level > verbosity) {
      return;
    }
    String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
    synchronized (out) {
      out.println(time + "\t" + (level == 0 ? "Error" : "Info") + "\t" + (sessionId == null ? "-" : sessionId) + "\t" + message);
    }
  }

  public void logQuery(String query) { log(2, null, query); }
  public void logStatement(String statement) { log(2, null, statement); }
  public void logExecution(String source, String statement, String result, boolean failed) { log(failed ? 0 : 2, source, statement + ": " + result); }
  public void logExecutionDetail(String source, String statement, String detail, boolean failed) { log(failed ? 0 : 3, source, statement + ": " + detail); }
  public void logMessage(String source, String message) { log(1, source, message); }
  public void logParameters(String statement, String[] parameters) { log(3, null, statement + " " + java.util.Arrays.toString(parameters)); }
  public void logPair(String name, String value) { log(3, null, name + "=" + value); }
  public void logWarning(String message) { log(1, null, message); }
  public void logEvent(int level, String message) { log(level, null, message); }
  public void logInfo(String message) { log(2, null, message); }
  public void logDebug(String message) { log(3, null, message); }
  public void logTrace(String message) { log(4, null, message); }

  public void close()
  {
    out.flush();
  }
}
