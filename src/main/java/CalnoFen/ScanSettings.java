package CalnoFen;

/**
 * Settings of a local scan: how text compares and the context the scalar functions get.
 */
public class ScanSettings
{
	private final EvalContext evalContext;

	public ScanSettings(boolean caseSensitive)
	{
		this.evalContext = new EvalContext(caseSensitive);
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
