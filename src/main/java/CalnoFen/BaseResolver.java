package CalnoFen;

/**
 * Resolves the select items of a query to the result columns they stand for.
 */
abstract class BaseResolver
{
	/** The result column of a select item of the table, or null if the resolver does not know the item. */
	public abstract ResultColumn resolveColumn(TableRef site, BaseNode spec) throws Exception;
}
