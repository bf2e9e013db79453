package CalnoFen;

/**
 * Helpers over the join chains of table sources ({@link TableRef}, {@link UnionItem}); sources are immutable, so a
 * change gives a new chain.
 */
final class TableRefs
{
	private TableRefs()
	{
	}

	/** The chain that starts at {@code root} with the join {@code item} replaced by {@code replacement}; root if it has no such join. */
	public static TableRef replaceJoin(TableRef root, UnionItem item, UnionItem replacement)
	{
		if (root == null || root.getJoin() == null)
			return root;
		UnionItem join = root.getJoin();
		if (join == item)
			return new TableRef.Builder(root).join(replacement).build();
		TableRef next = replaceJoin(join.getTable(), item, replacement);
		if (next == join.getTable())
			return root;
		return new TableRef.Builder(root).join(join.withTable(next)).build();
	}
}
