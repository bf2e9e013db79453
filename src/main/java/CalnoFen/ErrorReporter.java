/*
 * Receives numbered events, warnings and detail messages as integer-and-string callbacks.
 */
package CalnoFen;

public interface ErrorReporter
{
    void onEvent(final int p0, final String p1);
    
    void onWarning(final int p0, final String p1);
    
    void onDetail(final int p0, final String p1, final String p2);
}
