package CalnoFen;

public interface QueryLogger
{
    void logQuery(final String p0);
    
    void logStatement(final String p0);
    
    void logExecution(final String p0, final String p1, final String p2, final boolean p3);
    
    void logExecutionDetail(final String p0, final String p1, final String p2, final boolean p3);
    
    void logMessage(final String p0, final String p1);
    
    void logParameters(final String p0, final String[] p1);
    
    void logPair(final String p0, final String p1);
    
    void logWarning(final String p0);
    
    void logEvent(final int p0, final String p1);
    
    void logInfo(final String p0);
    
    void logDebug(final String p0);
    
    void logTrace(final String p0);

    /** Logs a message of a source (a session, a data source): level 0 is an error, 1 a notice, 2 information. */
    void log(final int level, final String source, final String message);
}
