package CalnoFen;

/**
 * Reports exceptions that are swallowed (interrupted waits, failing listeners) on the standard error stream.
 */
public final class ExceptionLogger {
    private ExceptionLogger() {
    }

    public static void log(Throwable t) {
        if (t != null)
            t.printStackTrace(System.err);
    }
}
