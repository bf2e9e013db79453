package CalnoFen;

import java.util.List;

/**
 * A part of a statement or report view that runs in steps inside its context: prepared, its rows fetched,
 * cancelled (AbstractReportContext, ReportQueryExecutor).
 */
interface ContextAware
{
	void prepare() throws Exception;

	List<Bridge> fetchRows() throws ProcessingException;

	void cancel();

	/** Tells the part which command it runs for; a part that does not need it keeps nothing. */
	default void setOwner(QueryCommand owner)
	{
	}
}
