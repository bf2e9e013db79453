package CalnoFen;

/** The conversion settings of the columns: the date format (empty for yyyy-MM-dd) and how values are formatted. */
class ColumnDefs
{
	public String dateFormat;
	public FormatOptions formatOptions = new FormatOptions();
	/** The column whose greatest value an incremental cache update starts from ({@link MaxColumnResultSet}). */
	public String keyColumn;
}
