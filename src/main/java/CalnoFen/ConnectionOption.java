package CalnoFen;

/** Names of connection properties read by the metadata of the remoting server's data source (QbDatabaseMetaData). */
final class ConnectionOption
{
	/** Whether a metadata call without catalog or schema lists every catalog and schema (else the connection's own). */
	public static final String ExpandCatalogSchemas = "ExpandCatalogSchemas";

	private ConnectionOption()
	{
	}
}
