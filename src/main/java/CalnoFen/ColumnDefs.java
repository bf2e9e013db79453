package CalnoFen;

/** The conversion settings of the columns: the date format (empty for yyyy-MM-dd) and how values are formatted. */
class ColumnDefs
{
	public String dateFormat;
	public FormatOptions formatOptions = new FormatOptions();
}
