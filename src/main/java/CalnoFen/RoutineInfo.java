package CalnoFen;

/** A stored procedure or function of the data source, as sys_procedures lists it. */
class RoutineInfo
{
	private final String catalog;
	private final String schema;
	private final String name;
	private final String description;
	private final String type;

	public RoutineInfo(String catalog, String schema, String name, String description, String type)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.description = description;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}
}
