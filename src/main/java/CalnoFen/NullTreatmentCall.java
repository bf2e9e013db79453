package CalnoFen;

/** A call of LEAD, LAG, FIRST_VALUE... written with IGNORE NULLS or RESPECT NULLS. */
public class NullTreatmentCall extends ItemList
{
	private final boolean ignoreNulls;

	public NullTreatmentCall(String functionName, ColumnList<Expression> arguments, boolean ignoreNulls)
	{
		super(functionName, arguments);
		this.ignoreNulls = ignoreNulls;
	}

	public boolean isIgnoreNulls()
	{
		return ignoreNulls;
	}
}
