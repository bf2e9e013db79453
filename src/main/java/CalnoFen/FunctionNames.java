package CalnoFen;

/** The names of the window functions of the local engine. */
public final class FunctionNames
{
	public static final String ROW_NUMBER = "ROW_NUMBER";
	public static final String RANK = "RANK";
	public static final String DENSE_RANK = "DENSE_RANK";
	public static final String NTILE = "NTILE";
	public static final String LEAD = "LEAD";
	public static final String LAG = "LAG";

	private FunctionNames()
	{
	}
}
