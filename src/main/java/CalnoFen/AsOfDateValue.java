package CalnoFen;

/** The date up to which a report computes open balances or aging: ReportEndDate or Today. */
class AsOfDateValue
{
	public static final AsOfDateValue REPORT_END_DATE = new AsOfDateValue("ReportEndDate");
	public static final AsOfDateValue TODAY = new AsOfDateValue("Today");

	private final String value;

	private AsOfDateValue(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	public static AsOfDateValue parse(String text) throws ProcessingException
	{
		return ColumnBase.choose("ReportAsOf", text, "ReportEndDate", "Today").equals("Today") ? TODAY : REPORT_END_DATE;
	}
}
