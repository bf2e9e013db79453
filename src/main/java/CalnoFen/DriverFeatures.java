package CalnoFen;

/** What the SQL of a cache/replication target supports ({@link JdbcDriverProvider#createFeatures()}). */
public class DriverFeatures
{
	/** Whether the names in the statements sent to the target are quoted. */
	public boolean quotedIdentifiers;
	/** Whether the target runs its own SQL passed through NativeQuery(...). */
	public boolean nativeQuery;
}
