package CalnoFen;

/**
 * Settings of a local scan: how text compares and the context the scalar functions get.
 */
public class ScanSettings
{
	private final EvalContext evalContext;
	private CoreConnection connection;

	public ScanSettings(boolean caseSensitive)
	{
		this.evalContext = new EvalContext(caseSensitive);
	}

	/** Settings of a scan made for a connection (its log gets the engine's messages). */
	public ScanSettings(boolean caseSensitive, CoreConnection connection)
	{
		this(caseSensitive);
		this.connection = connection;
	}

	public CoreConnection connection()
	{
		return connection;
	}

	public boolean isCaseSensitive()
	{
		return evalContext.isCaseSensitive();
	}

	public EvalContext getEvalContext()
	{
		return evalContext;
	}
}
