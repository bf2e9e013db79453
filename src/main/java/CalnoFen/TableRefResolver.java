package CalnoFen;

/**
 * Replaces the table references of a query as a walk over its tables meets them: which ones it replaces
 * ({@link #canExpand}), with what ({@link #expand}), and into which it descends ({@link #shouldDescend}).
 */
interface TableRefResolver {
	TableRef expand(TableRef source, MessageType type);

	boolean canExpand(TableRef source, MessageType type);

	boolean shouldDescend(TableRef source, MessageType type);
}
