package CalnoFen;

/** Which rows or columns a report returns: ActiveOnly, NonZero or All; None leaves the choice to QuickBooks. */
class ReturnListType
{
	public static final ReturnListType NONE = new ReturnListType("None");
	public static final ReturnListType ACTIVE_ONLY = new ReturnListType("ActiveOnly");
	public static final ReturnListType NON_ZERO = new ReturnListType("NonZero");
	public static final ReturnListType ALL = new ReturnListType("All");

	private final String value;

	private ReturnListType(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	public static ReturnListType parse(String text) throws ProcessingException
	{
		String value = ColumnBase.choose("ReturnListType", text, "None", "ActiveOnly", "NonZero", "All");
		return value.equals("None") ? NONE : value.equals("ActiveOnly") ? ACTIVE_ONLY : value.equals("NonZero") ? NON_ZERO : ALL;
	}
}
