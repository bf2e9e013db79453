package CalnoFen;

/**
 * A cursor whose source can give its rows a page at a time ({@link PagingResultSet} reads it so).
 */
public interface PageableResultSet extends ResultCursor
{
	/** The rows of one page: at most {@code pageSize} rows (all if 0) from row {@code startRow} (0-based) of the result. */
	ResultCursor readPage(int startRow, int pageSize) throws Exception;
}
