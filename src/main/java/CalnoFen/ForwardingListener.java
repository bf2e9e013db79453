/*
 * Connects an Engine to an optional logging listener. The engine gets this object as its event
 * sink, and each sink callback is passed to the listener with the same arguments, or dropped when
 * there is no listener. The constructors chain down to the three-argument one, which builds and
 * configures the engine. translate calls the engine's translation and rethrows its checked parse
 * error as a runtime exception.
 */
package CalnoFen;

public class ForwardingListener
    implements EventSink2 {
  private Engine engine;

  private MarkerInterface listener;
  public ForwardingListener() {
    this(null);
  }

  public ForwardingListener(MarkerInterface logger3) {
    this(logger3, null);
  }

  public ForwardingListener(MarkerInterface logger3, Object obj) {
    engine = null;
    listener = null;
    listener = logger3;
    try {
      // When no owner object is given, this instance is also passed as the engine's second
      // argument.
      engine = new Engine(this, obj != null ? obj : ((Object) (this)));
      // The initializing flag surrounds the default settings: verbose off, zero timeout and
      // retries, and empty log file and prefix.
      engine.initializing = true;
      engine.setVerbose(false);
      engine.setTimeout(0);
      engine.setRetryCount(0);
      engine.setLogFile("");
      engine.setLogPrefix("");
    } catch (EdiParseException e) {
      // Setup failures are ignored
    }
    // Reached even when a setter fails, because the parse error is caught above.
    engine.initializing = false;
  }

  public String translate(String s) {
    try {
      return engine.translate(s);
    } catch (EdiParseException e) {
      // Wrapping lets callers of translate skip handling the checked parse error.
      throw new EngineRuntimeException(e);
    }
  }

  @Override
  public void logWithCode(String s, String s1, int i, String s2) {
    // With no listener, this call and each forwarding call below do nothing.
    if (listener != null) {
      listener.logWithCode(s, s1, i, s2);
    }
  }

  @Override
  public void logMessage(String s, String s1, String s2) {
    if (listener != null) {
      listener.logMessage(s, s1, s2);
    }
  }

  @Override
  public void flush() {
    if (listener != null) {
      listener.flush();
    }
  }

  @Override
  public void logWarning(String s, String s1, int i, String s2) {
    if (listener != null) {
      listener.logWarning(s, s1, i, s2);
    }
  }

  @Override
  public void logCodeMessage(int i, String s) {
    if (listener != null) {
      listener.logCodeMessage(i, s);
    }
  }

  @Override
  public void logPair(String s, String s1) {
    if (listener != null) {
      listener.logPair(s, s1);
    }
  }

  @Override
  public void logQuad(String s, String s1, String s2, String s3) {
    if (listener != null) {
      listener.logQuad(s, s1, s2, s3);
    }
  }

  @Override
  public void logTriple(String s, String s1, String s2) {
    if (listener != null) {
      listener.logTriple(s, s1, s2);
    }
  }

  @Override
  public void logEvent(String s, String s1, String s2) {
    if (listener != null) {
      listener.logEvent(s, s1, s2);
    }
  }

  @Override
  public void logLine(String s) {
    if (listener != null) {
      listener.logLine(s);
    }
  }

  @Override
  public void logDetail(String s, String s1, String s2, String s3) {
    if (listener != null) {
      listener.logDetail(s, s1, s2, s3);
    }
  }

  @Override
  public void logFullRecord(int i, String s, int j, String s1, String s2, String s3, String s4, int k) {
    if (listener != null) {
      listener.logFullRecord(i, s, j, s1, s2, s3, s4, k);
    }
  }
}
