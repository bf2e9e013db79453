package CalnoFen;

/**
 * How the names of a report list filter (AccountList, EntityList, ItemList, ClassList) are given: LISTID,
 * FULLNAME, LISTIDWITHCHILDREN or FULLNAMEWITHCHILDREN (the QBXML element that carries each name). No value
 * means FULLNAME.
 */
class ListTypeParser
{
	public static final int LIST_ID = 0;
	public static final int FULL_NAME = 1;
	public static final int LIST_ID_WITH_CHILDREN = 2;
	public static final int FULL_NAME_WITH_CHILDREN = 3;

	static final String[] ELEMENTS = { "ListID", "FullName", "ListIDWithChildren", "FullNameWithChildren" };

	public static int parse(String text) throws ProcessingException
	{
		if (StringUtils.isEmpty(text))
		{
			return FULL_NAME;
		}
		String value = ColumnBase.choose("ListType", text, ELEMENTS);
		for (int i = 0; i < ELEMENTS.length; i++)
		{
			if (ELEMENTS[i].equals(value))
			{
				return i;
			}
		}
		return FULL_NAME;
	}
}
