package CalnoFen;

public interface MessageSink {
    void logMessage(int code, String message);

    void reportProgress(long position, int maxPosition);

    /** Logs a message with the code of its severity. */
    default void report(String message, Severity severity) {
        logMessage(severity.getCode(), message);
    }
}
