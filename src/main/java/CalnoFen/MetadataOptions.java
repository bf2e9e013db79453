package CalnoFen;

/**
 * Options of the metadata queries of a connection: the table types (as sys_tables gives them in TableType)
 * that count as tables and as views.
 */
public class MetadataOptions
{
	public boolean enabled;
	public boolean expandCatalogSchemas;
	private String[] tableTypes = { "TABLE" };
	private String[] viewTypes = { "VIEW" };

	public String[] getTableTypes()
	{
		return tableTypes;
	}

	public String[] getViewTypes()
	{
		return viewTypes;
	}
}
