package CalnoFen;

import java.util.Vector;

/** Finds a header in a list of HeaderField items by name (case-insensitive). */
class HeaderLookup
{
	// Value of the first header of that name, "" when there is none.
	public static String get(Vector headers, String name)
	{
		for (int i = 0; i < headers.size(); i++)
		{
			HeaderField field = (HeaderField) headers.elementAt(i);
			if (field.getName().equalsIgnoreCase(name))
			{
				return field.getValue();
			}
		}
		return "";
	}
}
