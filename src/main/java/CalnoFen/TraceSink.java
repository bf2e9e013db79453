package CalnoFen;

/**
 * Receives the calls that {@link Trace#log} records: the name of the traced call and its arguments.
 */
public interface TraceSink {
	void log(String name, Object[] args);
}
