package CalnoFen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The log of a connection: writes lines to the file named by the Logfile property (and to a {@link LogSink}
 * when one is attached). A line of level n is written when n is not above Verbosity (1 to 5) and its module is
 * in LogModules (empty = all modules). When the file reaches MaxLogFileSize it is moved aside under its name
 * with the date and time appended; at most MaxLogFileCount files are kept (-1 = no limit).
 */
public class ProgressLogger
{
  private static final Object LOCK = new Object();

  private final String logfile;
  private final int verbosity;
  private final Set<String> modules;
  private final long maxFileSize;
  private final int maxFileCount;
  private LogSink sink;

  public ProgressLogger(String logfile, int verbosity, String logModules, long maxFileSize, int maxFileCount)
  {
    this.logfile = logfile == null || logfile.trim().length() == 0 ? null : logfile.trim();
    this.verbosity = verbosity;
    this.modules = new HashSet<String>();
    if (logModules != null) {
      for (String module : logModules.split(";")) {
        if (module.trim().length() > 0) {
          modules.add(module.trim().toUpperCase());
        }
      }
    }
    this.maxFileSize = maxFileSize;
    this.maxFileCount = maxFileCount;
  }

  /** Creates the log that the connection's Logfile, Verbosity, LogModules, MaxLogFileSize and MaxLogFileCount ask for. */
  public static ProgressLogger fromProperties(CoreConnectionProperties properties)
  {
    int verbosity = 1;
    String text = properties.getProperty("Verbosity");
    if (text != null && text.trim().length() > 0) {
      try {
        verbosity = Integer.parseInt(text.trim());
      } catch (NumberFormatException e) {
        verbosity = 1;
      }
    }
    int count = -1;
    text = properties.getProperty("MaxLogFileCount");
    if (text != null && text.trim().length() > 0) {
      try {
        count = Integer.parseInt(text.trim());
      } catch (NumberFormatException e) {
        count = -1;
      }
    }
    return new ProgressLogger(properties.getProperty("Logfile"), verbosity, properties.getProperty("LogModules"),
      parseSize(properties.getProperty("MaxLogFileSize"), 100L * 1024 * 1024), count);
  }

  /** Parses a size such as "100MB", "10 MB", "512KB" or "4096" (bytes). */
  static long parseSize(String text, long defaultValue)
  {
    if (text == null || text.trim().length() == 0) {
      return defaultValue;
    }
    String value = text.trim().toUpperCase();
    long factor = 1;
    if (value.endsWith("KB")) {
      factor = 1024L;
    } else if (value.endsWith("MB")) {
      factor = 1024L * 1024;
    } else if (value.endsWith("GB")) {
      factor = 1024L * 1024 * 1024;
    }
    if (factor > 1) {
      value = value.substring(0, value.length() - 2).trim();
    } else if (value.endsWith("B")) {
      value = value.substring(0, value.length() - 1).trim();
    }
    try {
      return (long)(Double.parseDouble(value) * factor);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /** The log of a connection (one that writes nothing when there is no connection). */
  public static ProgressLogger forConnection(CoreConnection connection)
  {
    return connection != null ? connection.getLogger() : new ProgressLogger(null, 0, null, 0, -1);
  }

  /** Writes a message of the query engine at its level. */
  public void add(LogMessage message, LogLevel level)
  {
    log(level.getVerbosity(), LogEvent.QUERY, message::getText);
  }

  public void setSink(LogSink sink)
  {
    this.sink = sink;
  }

  public String getLogfile()
  {
    return logfile;
  }

  /** Tells whether a line of this level and module would be written. */
  public boolean isEnabled(int level, LogEvent event)
  {
    if (logfile == null && sink == null) {
      return false;
    }
    if (level > verbosity) {
      return false;
    }
    return modules.isEmpty() || event == null || modules.contains(event.getModule().toUpperCase());
  }

  /** Writes a line; {0}, {1}, ... in the message are replaced by the arguments. */
  public void log(int level, LogEvent event, String message, Object... args)
  {
    if (!isEnabled(level, event)) {
      return;
    }
    String text = format(message, args);
    String line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + " [" + level + "|"
      + (event == null ? "INFO" : event.toString()) + "] " + text + System.lineSeparator();
    if (sink != null) {
      sink.logMessage(level, text);
    }
    if (logfile != null) {
      write(line);
    }
  }

  /** Writes a line whose text is made only when the line is written. */
  public void log(int level, LogEvent event, java.util.function.Supplier<String> message)
  {
    if (isEnabled(level, event)) {
      log(level, event, message.get());
    }
  }

  static String format(String message, Object... args)
  {
    if (message == null) {
      return "";
    }
    if (args == null || args.length == 0) {
      return message;
    }
    String text = message;
    for (int i = 0; i < args.length; i++) {
      text = text.replace("{" + i + "}", String.valueOf(args[i]));
    }
    return text;
  }

  private void write(String line)
  {
    synchronized (LOCK)
    {
      File file = new File(logfile);
      try
      {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
          parent.mkdirs();
        }
        if (maxFileSize > 0 && file.exists() && file.length() >= maxFileSize) {
          rotate(file);
        }
        OutputStream out = new FileOutputStream(file, true);
        try {
          out.write(line.getBytes(StandardCharsets.UTF_8));
        } finally {
          out.close();
        }
      }
      catch (IOException e)
      {
        // a log that cannot be written must not stop the connection
      }
    }
  }

  private void rotate(File file)
  {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    String base = dot > 0 ? name.substring(0, dot) : name;
    String ext = dot > 0 ? name.substring(dot) : "";
    String stamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date());
    File parent = file.getAbsoluteFile().getParentFile();
    file.renameTo(new File(parent, base + "_" + stamp + ext));
    if (maxFileCount > 0)
    {
      final String prefix = base + "_";
      final String suffix = ext;
      File[] old = parent.listFiles((dir, n) -> n.startsWith(prefix) && n.endsWith(suffix));
      if (old != null && old.length > maxFileCount - 1)
      {
        Arrays.sort(old, (a, b) -> a.getName().compareTo(b.getName()));
        for (int i = 0; i < old.length - Math.max(0, maxFileCount - 1); i++) {
          old[i].delete();
        }
      }
    }
  }
}
