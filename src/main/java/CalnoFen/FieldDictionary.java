package CalnoFen;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The columns of a table as its script declares them, by position and by name (names match ignoring case).
 * A column's property name is the element path it is written to in QBXML ("BillAddress_City").
 */
class FieldDictionary
{
	private final Vector columns = new Vector();
	private final Hashtable byName = new Hashtable();

	void addColumn(ResultColumn column)
	{
		columns.add(column);
		byName.put(column.getName().toLowerCase(), column);
	}

	int getColumnCount()
	{
		return columns.size();
	}

	ResultColumn getColumnAt(int i)
	{
		return (ResultColumn) columns.elementAt(i);
	}

	boolean hasColumn(String name)
	{
		return name != null && byName.containsKey(name.toLowerCase());
	}

	/** The column of that name, or null. */
	ResultColumn getColumn(String name)
	{
		return name == null ? null : (ResultColumn) byName.get(name.toLowerCase());
	}

	/** The element path the column is written to: the column's name as declared. */
	String getPropertyName(String name)
	{
		ResultColumn c = getColumn(name);
		return c == null ? name : c.getName();
	}

	/** The java.sql.Types code of the column (VARCHAR when unknown). */
	int getColumnType(String name)
	{
		ResultColumn c = getColumn(name);
		return c == null ? java.sql.Types.VARCHAR : c.getDataType();
	}
}
