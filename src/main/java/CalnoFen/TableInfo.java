package CalnoFen;

/** A table or view of the data source as sys_tables lists it, with its columns when they were asked for. */
class TableInfo
{
	private final String catalog;
	private final String schema;
	private final String name;
	private final String type;
	private final String description;
	private final ResultColumn[] columns;

	public TableInfo(String catalog, String schema, String name, String type, String description, ResultColumn[] columns)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.type = type;
		this.description = description;
		this.columns = columns;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getName()
	{
		return name;
	}

	/** The columns; empty when the search asked for tables only. */
	public ResultColumn[] getColumns()
	{
		return columns;
	}
}
