package CalnoFen;

/**
 * Events of the logging engine component (entries, notes, warnings, traces).
 */
public interface LogListener
{
	void logEntry(String s, String s1, int i, String s2);

	void logNote(String s, String s1, String s2);

	void close();

	void logWarningEntry(String s, String s1, int i, String s2);

	void logCodeEntry(int i, String s);

	void logPair(String s, String s1);

	void logTrace(String s, String s1, String s2, String s3);

	void logDebug(String s, String s1, String s2);

	void logInfo(String s, String s1, String s2);

	void logLine(String s);

	void logFatal(String s, String s1, String s2, String s3);

	void logRecord(int i, String s, int j, String s1, String s2, String s3, String s4, int k);
}
