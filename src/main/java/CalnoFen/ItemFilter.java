package CalnoFen;

/** The ReportItemFilter of a report request: a list of items or an item type. */
class ItemFilter extends ClassFilter
{
	public ItemFilter()
	{
		super("ReportItemFilter");
	}

	public void setItemType(ItemTypeFilter itemType)
	{
		setTypeFilter(itemType);
	}
}
