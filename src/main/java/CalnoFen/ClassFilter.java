package CalnoFen;

import java.util.Vector;

/**
 * A list filter of a report request (ReportClassFilter, and the base of the account, entity and item filters):
 * the names or ids of the list, each written as ListID, FullName, ListIDWithChildren or FullNameWithChildren;
 * a subclass may write a type filter instead (AccountTypeFilter, ...).
 */
class ClassFilter extends ColumnBase
{
	private int listType = ListTypeParser.FULL_NAME;
	private Vector list = new Vector();
	private ColumnBase typeFilter = null;

	public ClassFilter(String elementName)
	{
		super(elementName);
	}

	public void setListType(int listType)
	{
		this.listType = listType;
	}

	/** A comma-separated list of names or ids. */
	public void setList(String names)
	{
		list.clear();
		String[] parts = StringUtils.split(names, ",");
		for (int i = 0; i < parts.length; i++)
		{
			if (!StringUtils.isEmpty(parts[i].trim()))
			{
				list.add(parts[i].trim());
			}
		}
	}

	protected void setTypeFilter(ColumnBase typeFilter)
	{
		this.typeFilter = typeFilter;
	}

	@Override
	public boolean hasValue()
	{
		return typeFilter != null || list.size() > 0;
	}

	@Override
	protected void writeTo(StringBuffer buffer)
	{
		if (typeFilter != null)
		{
			typeFilter.appendTo(buffer);
			return;
		}
		String element = ListTypeParser.ELEMENTS[listType];
		for (int i = 0; i < list.size(); i++)
		{
			new ColumnBase(element, (String) list.elementAt(i)).appendTo(buffer);
		}
	}
}
