package CalnoFen;

/** The verbosity at which a query-log message is written (the Verbosity connection property). */
public enum LogLevel
{
	ERRORS(1), INFO(2), COMMENTS(3), DEBUG(4);

	private final int verbosity;

	LogLevel(int verbosity)
	{
		this.verbosity = verbosity;
	}

	public int getVerbosity()
	{
		return verbosity;
	}
}
