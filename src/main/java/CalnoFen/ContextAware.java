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
}
