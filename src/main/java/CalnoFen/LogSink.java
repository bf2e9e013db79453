/*
 * Declares a sink that receives log messages at three levels, optionally with a source, and that
 * also takes arguments, command execution requests, database selection, records and raw bytes.
 */
package CalnoFen;

public interface LogSink
{
    public void logMessage( int messageId, String message );
    public void logWarning( int messageId, String message );
    public void logError( int messageId, String message );
    public void logMessageWithSource( int messageId, String message, String source );

    public void setArguments( String[] arguments );
    public void executeCommand( String command, String currentDirectory,
        String filePation, String[] env, boolean debug);

    public void writeRecord( byte[] outrecord, String dbName, String tableName, 
        String fieldName, String attrName, String recDesc, boolean[] valueLengths);

    public void setDatabase( String dbName );
    public void writeBytes( byte[] out);
    public void appendBytes( byte[] in);

}
