package CalnoFen;

/**
 * The context the local engine passes to the scalar functions and expressions it evaluates.
 */
public class EvalContext
{
	private final boolean caseSensitive;

	public EvalContext()
	{
		this(false);
	}

	/**
	 * @param caseSensitive whether text comparisons made by functions respect case
	 */
	public EvalContext(boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}

	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}

	/** How date-range functions write their bounds. */
	public DateLiteralFormatter getDateFormatter()
	{
		return new DateLiteralFormatter();
	}

	/** How values are written as SQL literal text, in quotes or not. */
	public DateLiteralFormatter getFormatter(boolean quoted)
	{
		return new DateLiteralFormatter(quoted);
	}
}
