package CalnoFen;

/** The conversion settings of the columns: the date format (empty for yyyy-MM-dd) and how values are formatted. */
class ColumnDefs
{
	public String dateFormat;
	public FormatOptions formatOptions = new FormatOptions();
	/** The column whose greatest value an incremental cache update starts from ({@link MaxColumnResultSet}). */
	public String keyColumn;
	/** Whether the values are checked against the column types. */
	public boolean checkTypes = true;
	/** How values go to the target as text (0: as the target chooses). */
	public int textMode;

	public ColumnDefs copy()
	{
		ColumnDefs copy = new ColumnDefs();
		copy.dateFormat = dateFormat;
		copy.formatOptions = formatOptions;
		copy.checkTypes = checkTypes;
		copy.textMode = textMode;
		copy.keyColumn = keyColumn;
		return copy;
	}
}
