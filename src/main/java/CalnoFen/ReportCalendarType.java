package CalnoFen;

/** The ReportCalendar of a report request: CalendarYear, FiscalYear or TaxYear; None leaves it out. */
class ReportCalendarType extends ColumnBase
{
	private ReportCalendarType(String value)
	{
		super("ReportCalendar", value);
	}

	@Override
	public boolean hasValue()
	{
		return !"None".equals(getText());
	}

	public static ReportCalendarType parse(String text) throws ProcessingException
	{
		return new ReportCalendarType(choose("ReportCalendar", text, "None", "CalendarYear", "FiscalYear", "TaxYear"));
	}
}
