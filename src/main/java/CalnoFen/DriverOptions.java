package CalnoFen;

/** The options of a cache/replication target ({@link JdbcDriverProvider#getSettings()}). */
public class DriverOptions
{
	/** Set when a product changed the defaults. */
	public boolean customized;
	/** Whether only the statements of statementList are sent to the target. */
	public boolean statementListEnabled;
	public String[] statementList;
	/** Whether the target is a provider of its own (a driver of the product family) rather than a database. */
	public boolean providerFlag;
}
