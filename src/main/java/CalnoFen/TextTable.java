package CalnoFen;

import java.util.ArrayList;

/**
 * Rows of text (for example the XML of result rows) kept in arrival order.
 */
class TextTable
{
	private final ArrayList<String> rows = new ArrayList<String>();

	public void addRow(String row)
	{
		rows.add(row);
	}

	public void clear()
	{
		rows.clear();
	}
}
