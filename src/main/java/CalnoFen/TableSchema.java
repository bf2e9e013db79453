package CalnoFen;

/**
 * The columns of one table (as its script declares them), looked up by name; {@link FilteredColumnCursor} reads
 * the column properties (IsPseudoColumn) from it.
 */
public class TableSchema {
	private final String table;
	private final ResultColumn[] columns;

	public TableSchema(String table, ResultColumn[] columns) {
		this.table = table;
		this.columns = columns;
	}

	/** The column of that name (case ignored); an error if the table has none. */
	public ResultColumn getColumn(String name) throws ProcessingException {
		for (ResultColumn c : this.columns) {
			if (c.getColumnName().equalsIgnoreCase(name)) return c;
		}
		throw new RequestException("sql:column", "The table " + this.table + " has no column " + name + ".");
	}
}
