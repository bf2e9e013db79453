/*
 * Defines the logging callbacks, on top of ProgressListener2, through which components report
 * events. An event can be given by type alone, with a method name or source, as a warning, as an
 * error code with detail, as flags, as named text details with an encode option, or as byte
 * progress for a file part.
 */
package CalnoFen;

public interface LogSink3 extends ProgressListener2 {

    public void logAt(int eventType, String description);

    public void logNamed(String methodName, int eventType, String description);

    public void logWarn(int eventType, String description);

    public void logKeyValue(String methodName, String string1);

    public void logFlags(String methodName, boolean[] t);

    public void logDetails(String methodName, String string1, String s2, String string2, String string3, boolean encode);

    public void logCode(int eventType);

    public void logProgress(int filePart, long totalBytes, int bytesProcessed);

    public void logLevel(int eventType);

    public void logError(int errorCode, String errorDetail);

    public void logWithSource(int eventType, String methodName, String description);

}
