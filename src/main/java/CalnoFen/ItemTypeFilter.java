package CalnoFen;

/** The ItemTypeFilter of a report's item filter; ALL (NONE) means no item type filter. */
class ItemTypeFilter extends ColumnBase
{
	public static final ItemTypeFilter ALL = new ItemTypeFilter("None");

	private ItemTypeFilter(String value)
	{
		super("ItemTypeFilter", value);
	}

	public static ItemTypeFilter parse(String text) throws ProcessingException
	{
		String value = choose("ItemType", text, "None", "All", "AllExceptFixedAsset", "Assembly", "Discount", "FixedAsset", "Inventory",
				"InventoryAndAssembly", "NonInventory", "OtherCharge", "Payment", "Sales", "SalesTax", "Service");
		return value.equals("None") || value.equals("All") ? ALL : new ItemTypeFilter(value);
	}
}
