package CalnoFen;

/** The ReportBasis of a report request: Accrual, Cash or None (the basis of the company's preferences). */
class ReportBasisType extends ColumnBase
{
	private ReportBasisType(String value)
	{
		super("ReportBasis", value);
	}

	public static ReportBasisType parse(String text) throws ProcessingException
	{
		return new ReportBasisType(choose("ReportBasis", text, "Accrual", "Cash", "None"));
	}
}
