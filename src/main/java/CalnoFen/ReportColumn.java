package CalnoFen;

/** A column of a report table that CreateReportSchema writes: the report's title, the column name and type, its position. */
class ReportColumn
{
	public String sourceName = "";
	public String name = "";
	public String dataType = "";
	public String schemaType = "string";
	public int ordinal = 0;
}
