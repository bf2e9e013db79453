package CalnoFen;

import java.util.Vector;

/** A column of a report response (ColDesc): its id, its data type and its title in each title row. */
class ColumnDefinition
{
	public String colId = "";
	public String dataType = "";
	public Vector values = new Vector();
}
