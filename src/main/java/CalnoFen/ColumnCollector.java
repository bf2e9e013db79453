package CalnoFen;

/**
 * Takes the tables of one level of a query as they are, whatever their kind, for the checks of their aliases; the
 * walk does not go into the queries of derived tables.
 */
final class ColumnCollector implements TableRefResolver
{
	@Override
	public TableRef expand(TableRef source, MessageType type)
	{
		return source;
	}

	@Override
	public boolean canExpand(TableRef source, MessageType type)
	{
		return true;
	}

	@Override
	public boolean shouldDescend(TableRef source, MessageType type)
	{
		return type == MessageType.NestedJoin;
	}
}
