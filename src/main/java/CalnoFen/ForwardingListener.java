/*
 * Relays every log callback to an optional Logger3 and owns an Engine that it configures quietly
 * at construction and uses for string translation. Each log method is a null-guarded pass-through,
 * so a listener built without a Logger3 drops all log calls. The Engine is constructed with this
 * object and an owner object that defaults to this.
 */
package CalnoFen;

public class ForwardingListener
    implements LogListener {
  private Engine engine;

  private Logger3 listener;
  public ForwardingListener() {
    this(null);
  }

  public ForwardingListener(Logger3 logger3) {
    this(logger3, null);
  }

  public ForwardingListener(Logger3 logger3, Object obj) {
    engine = null;
    listener = null;
    listener = logger3;
    try {
      // A null obj falls back to this, so the second Engine argument is never null.
      engine = new Engine(this, obj != null ? obj : ((Object) (this)));
      // initializing is held true while the defaults are applied: verbose off, timeout and retry
      // count zero, and empty log file and prefix.
      engine.initializing = true;
      engine.setVerbose(false);
      engine.setTimeout(0);
      engine.setRetryCount(0);
      engine.setLogFile("");
      engine.setLogPrefix("");
    } catch (EdiParseException e) {
      // Setup failures are ignored
    }
    engine.initializing = false;
  }

  public String translate(String s) {
    try {
      return engine.translate(s);
    } catch (EdiParseException e) {
      // The checked EdiParseException becomes the unchecked EngineRuntimeException, so callers
      // need no throws clause.
      throw new EngineRuntimeException(e);
    }
  }

  @Override
  public void logEntry(String s, String s1, int i, String s2) {
    // With no Logger3, the call is silently dropped; the same guard repeats in every logging
    // method below and in close.
    if (listener != null) {
      listener.logEntry(s, s1, i, s2);
    }
  }

  @Override
  public void logNote(String s, String s1, String s2) {
    if (listener != null) {
      listener.logNote(s, s1, s2);
    }
  }

  @Override
  public void close() {
    if (listener != null) {
      listener.close();
    }
  }

  @Override
  public void logWarningEntry(String s, String s1, int i, String s2) {
    if (listener != null) {
      listener.logWarningEntry(s, s1, i, s2);
    }
  }

  @Override
  public void logCodeEntry(int i, String s) {
    if (listener != null) {
      listener.logCodeEntry(i, s);
    }
  }

  @Override
  public void logPair(String s, String s1) {
    if (listener != null) {
      listener.logPair(s, s1);
    }
  }

  @Override
  public void logTrace(String s, String s1, String s2, String s3) {
    if (listener != null) {
      listener.logTrace(s, s1, s2, s3);
    }
  }

  @Override
  public void logDebug(String s, String s1, String s2) {
    if (listener != null) {
      listener.logDebug(s, s1, s2);
    }
  }

  @Override
  public void logInfo(String s, String s1, String s2) {
    if (listener != null) {
      listener.logInfo(s, s1, s2);
    }
  }

  @Override
  public void logLine(String s) {
    if (listener != null) {
      listener.logLine(s);
    }
  }

  @Override
  public void logFatal(String s, String s1, String s2, String s3) {
    if (listener != null) {
      listener.logFatal(s, s1, s2, s3);
    }
  }

  @Override
  public void logRecord(int i, String s, int j, String s1, String s2, String s3, String s4, int k) {
    if (listener != null) {
      listener.logRecord(i, s, j, s1, s2, s3, s4, k);
    }
  }
}
