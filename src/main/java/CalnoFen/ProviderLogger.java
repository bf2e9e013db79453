/*
 * Writes provider log entries to two places: an EventDispatcher, as attributed event rows, and a
 * java.util.logging logger. logException turns an exception and its cause chain into one error
 * entry and one debug stack-trace entry. logError and logEntry are shorthands with an empty
 * script. writeLog normalizes the script path and drops empty messages.
 */
package CalnoFen;

import java.util.logging.Logger;

public class ProviderLogger {
   public static String providerName = "QuickBooks Desktop Data Provider";
   private static Logger _log = Logger.getLogger("CalnoFen.script");
   private EventDispatcher eventSink = null;

   ProviderLogger(EventDispatcher eventSink) {
      this.eventSink = eventSink;
   }

   public void logError(String message, Exception e) {
      this.logException("", message, e);
   }

   public void logException(String script, String message, Throwable e) {
      String msg = "";
      if (message != null) {
         msg = msg + message + " \n";
      }

      // A CancelRequest produces no output at all, not even the caller's message.
      if (e instanceof CancelRequest) {
         return;
      }

      if (e instanceof ConditionException) {
         ConditionException ce = (ConditionException)e;
         // Condition exceptions add their code and details, processing exceptions their code, and
         // others only a message from ApiException.getMessage2.
         msg = msg + ce.getCode() + ": " + ce.getMessage() + " \n" + ce.getDetails();
      } else if (e instanceof ProcessingException) {
         ProcessingException pe = (ProcessingException)e;
         msg = msg + pe.getCode() + ": " + pe.getMessage();
      } else {
         msg = msg + ApiException.getMessage2(e);
      }

      this.writeLog(script, "error", msg);
      String stackTrace = FilePaths.stackTraceOf(e);
      Throwable current = e;

      // Walks the whole cause chain and appends each cause's message and stack trace, so nested
      // failures appear in one debug entry.
      while(current.getCause() != null) {
         current = current.getCause();
         stackTrace = stackTrace + System.getProperty("line.separator");
         stackTrace = stackTrace + "InnerException: " + current.getMessage() + System.getProperty("line.separator");
         stackTrace = stackTrace + FilePaths.stackTraceOf(current);
      }

      this.writeLog(script, "debug", "StackTrace: " + stackTrace);
   }

   public void logEntry(String level, String message) {
      this.writeLog("", level, message);
   }

   public void writeLog(String script, String level, String message) {
      // Null or empty messages are dropped before any path work or output.
      if (message != null && message.length() > 0) {
         // Backslashes become slashes and the path is anchored at "~": if toScriptPath returns
         // "a\b", it becomes "~/a/b"; "/a" becomes "~/a"; "~/a" is kept.
         script = FilePaths.toScriptPath(script).replaceAll("\\\\", "/");
         if (script.startsWith("/")) {
            script = "~" + script;
         }

         if (!script.startsWith("~")) {
            script = "~/" + script;
         }

         // Events fire only when a sink exists and SessionConfig.productName is set; the product
         // name is used as the event name.
         if (this.eventSink != null && !StringUtils.isEmpty(SessionConfig.productName)) {
            EventPayload row = new EventPayload();
            row.putAttr("script", script);
            row.putAttr("type", level);
            row.putAttr("message", message);
            row.putAttr("timestamp", timestamp());
            row.putAttr("skipjul", "true");
            if (this.eventSink != null) {
               this.eventSink.fire(SessionConfig.productName, row, null);
            }
         }

         if (_log != null) {
            // Levels map to Logger levels by name in any letter case: info, error to severe,
            // warning, debug to fine, and verbose and any unknown level to finer.
            if (StringUtils.equalsIgnoreCase(level, "info")) {
               _log.info(message);
            } else if (StringUtils.equalsIgnoreCase(level, "error")) {
               _log.severe(message);
            } else if (StringUtils.equalsIgnoreCase(level, "warning")) {
               _log.warning(message);
            } else if (StringUtils.equalsIgnoreCase(level, "debug")) {
               _log.fine(message);
            } else if (StringUtils.equalsIgnoreCase(level, "verbose")) {
               _log.finer(message);
            } else {
               _log.finer(message);
            }
         }

      }
   }

   public static String timestamp() {
      DateTimeValue dt = new DateTimeValue();
      // The pattern is handled by DateTimeValue.format, giving local date and time with fractional
      // seconds.
      return dt.format("yyyy-MM-dd'T'HH:mm:ss.fff");
   }
}
