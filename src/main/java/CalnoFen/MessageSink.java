/*
 * Declares two callbacks: coded log messages and progress positions.
 */
package CalnoFen;

public interface MessageSink {
    void logMessage(int code, String message);

    void reportProgress(long position, int maxPosition);
}
