package CalnoFen;

/**
 * Rewrites the text of a query before it is parsed.
 */
interface QueryRewriter
{
	/** The query text to run in place of {@code query}. */
	String rewrite(String query);
}
