package CalnoFen;

/**
 * Which objects a metadata search of the system tables returns (CoreConnection.findObjects): the table types
 * (sys_tables TableType) it takes, and whether each table comes with its columns.
 */
class ObjectTypeFilter
{
	private final String[] types;
	private final boolean columns;

	public ObjectTypeFilter(String[] types, boolean columns)
	{
		this.types = types;
		this.columns = columns;
	}

	/** The tables of these types, without their columns. */
	public ObjectTypeFilter forTables()
	{
		return new ObjectTypeFilter(types, false);
	}

	/** The tables of these types with their columns. */
	public ObjectTypeFilter forColumns()
	{
		return new ObjectTypeFilter(types, true);
	}

	public boolean accepts(String type)
	{
		for (String t : types)
		{
			if (t.equalsIgnoreCase(type))
				return true;
		}
		return false;
	}

	public boolean withColumns()
	{
		return columns;
	}
}
