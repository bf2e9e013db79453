package CalnoFen;

/** The rows of a source to be written into a table of a cache/replication target, with the settings of their columns. */
public class TableCursor
{
	private final ResultCursor source;
	private final TableRef table;
	private final ColumnDefs settings;

	public TableCursor(ResultCursor source, TableRef table, ColumnDefs settings)
	{
		this.source = source;
		this.table = table;
		this.settings = settings;
	}
}
