package CalnoFen;

import java.util.Hashtable;
import java.util.List;

/**
 * A window function as the local engine runs it: the rows are handed in one by one (evaluate), then the
 * partitions and sorted rows are computed (finish). Window functions with the same PARTITION BY or ORDER BY
 * key can share the partitions and sorted rows (bindLookups, under the key's name).
 */
public interface WindowFunction
{
	/** Puts this function first and its arguments after it in the list of columns the rows are made of. */
	List<JoinColumn> expandColumns(List<JoinColumn> exprs);

	/** The function's value for a row, in the window that starts at anchorRow and has rowIndex rows. */
	Value execute(Row row, Row anchorRow, int rowIndex) throws Exception;

	/** Takes the partitions / sorted rows another function made for the same keys; false if it cannot. */
	boolean bindLookups(Hashtable<String, PartitionMap> vars, Hashtable<String, RowMap<SortKey, Row>> preSortedData);

	/** Hands in a row (index: its number). */
	void evaluate(Row row, int index, Hashtable<String, PartitionMap> vars, Hashtable<String, RowMap<SortKey, Row>> sortedVars) throws Exception;

	/** Computes the function over the rows handed in; gives the rows in window order when it sorted them. */
	BufferedRows finish(ScanSettings opts, int rowCount, Hashtable<String, PartitionMap> vars, Hashtable<String, RowMap<SortKey, Row>> sortedVars) throws Exception;

	/** Whether the rows must be held until finish (otherwise the value is known as rows come). */
	boolean needsBuffering();

	String getPartitionKey();

	String getOrderKey();

	void release();

	boolean isLazy();

	boolean isOrdered();

	boolean isCacheable();
}
