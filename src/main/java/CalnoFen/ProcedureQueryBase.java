package CalnoFen;

/**
 * A query on the server's procedure metadata (the mysql.proc table): the data source databases whose procedures
 * it lists, the columns of its result, the logger that hears what a data source could not tell, and the clock
 * that dates the rows.
 */
abstract class ProcedureQueryBase
{
	/** The data source databases the server shows. */
	static final class Catalog
	{
		final DatabaseInfo[] databases;

		Catalog(DatabaseInfo[] databases)
		{
			this.databases = databases;
		}
	}

	protected final QueryContext context;
	protected final ResultColumnInfo[] columns;
	protected QueryLogger listener;
	protected String logId;
	protected final DateTimeValue clock = new DateTimeValue();
	private Catalog catalog = new Catalog(new DatabaseInfo[0]);

	protected ProcedureQueryBase(QueryContext context, ResultColumnInfo[] columns)
	{
		this.context = context;
		this.columns = columns;
	}

	public void setDatabases(DatabaseInfo... databases)
	{
		this.catalog = new Catalog(databases);
	}

	/** Where failures of a data source are logged, under the id of the session that asked. */
	public void setListener(QueryLogger listener, String logId)
	{
		this.listener = listener;
		this.logId = logId;
	}

	protected Catalog getCatalog()
	{
		return catalog;
	}

	/** The rows of the table, one a procedure. */
	public abstract ResultCursor listProcedures() throws Exception;
}
