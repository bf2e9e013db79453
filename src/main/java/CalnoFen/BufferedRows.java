package CalnoFen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows held for a window: the rows of a partition kept for a second pass, or the output rows of the window
 * in their order, whose function cells become plain values when the output is complete.
 */
public class BufferedRows
{
	private final List<Row> rows = new ArrayList<Row>();

	/** @param settings the settings of the scan the rows belong to */
	public BufferedRows(ScanSettings settings)
	{
	}

	public void append(Row row)
	{
		rows.add(row);
	}

	/** Adds a row to the output. */
	public void registerRow(Row row)
	{
		rows.add(row);
	}

	public Collection<Row> getRows()
	{
		return rows;
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public void reset()
	{
		rows.clear();
	}

	/**
	 * Ends the output: keeps the output rows (in the order of the given rows) up to rowCount, with each
	 * function cell replaced by its value.
	 */
	public void complete(Collection<Row> ordered, int rowCount)
	{
		int n = Math.min(rows.size(), rowCount);
		rows.clear();
		for (Row row : ordered)
		{
			if (rows.size() >= n)
				break;
			for (int i = 0; i < row.size(); i++)
				if (row.getCell(i) instanceof AccumulatorValue)
					row.set(i, Value.of(row.getCell(i).getObject()));
			rows.add(row);
		}
	}

	public void close()
	{
		rows.clear();
	}
}
