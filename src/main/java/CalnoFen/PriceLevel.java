package CalnoFen;

/**
 * Price level bean: a fixed-percentage price level or a per-item price level with its item prices.
 */
public class PriceLevel extends QbxmlBean
{
	public PriceLevel()
	{
	}

	public PriceLevel(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "PriceLevel";
	}

	@Override
	boolean isTransaction()
	{
		return false;
	}

	@Override
	String getDefaultLineKind()
	{
		return "PriceLevelPerItem";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "Name", "IsActive", "PriceLevelFixedPercentage", "PriceLevelPerItem", "CurrencyRef" };
	}

	@Override
	boolean isLineElement(String name)
	{
		return name.equals("PriceLevelPerItemRet");
	}

	@Override
	String lineElement(String kind, String suffix)
	{
		return suffix.equals("Ret") ? "PriceLevelPerItemRet" : "PriceLevelPerItem";
	}

	@Override
	String[] getLineOrder(String kind)
	{
		return new String[] { "ItemRef", "CustomPrice", "CustomPricePercent" };
	}

	public void addItem()
	{
		addLine("PriceLevelPerItem");
	}

	public String addOption(String a0)
	{
		return config(a0);
	}

	public void clear()
	{
		update();
	}

	public void delete(String id)
	{
		getByName(id);
	}

	public String getFixedPercentage()
	{
		return val("PriceLevelFixedPercentage");
	}

	public int getItemCount()
	{
		return getLineCount(null);
	}

	public String getItemCustomPrice(int index)
	{
		return getLine(null, index, "CustomPrice");
	}

	public String getItemCustomPricePercent(int index)
	{
		return getLine(null, index, "CustomPricePercent");
	}

	public String getItemFullName(int index)
	{
		return getLine(null, index, "ItemRef/FullName");
	}

	public String getItemListId(int index)
	{
		return getLine(null, index, "ItemRef/ListID");
	}

	public String getName()
	{
		return val("Name");
	}

	public int getPriceLevelType()
	{
		// 0 fixed percentage, 1 per item
		return getLineCount(null) > 0 || val("PriceLevelType").equalsIgnoreCase("PerItem") ? 1 : 0;
	}

	public boolean isActive()
	{
		return getBoolean("IsActive");
	}

	public void lock()
	{
		delete();
	}

	public void modify(String id)
	{
		get(id);
	}

	public void setActive(boolean value)
	{
		set("IsActive", value);
	}

	public void setFixedPercentage(String value)
	{
		set("PriceLevelFixedPercentage", value);
	}

	public void setItemCustomPrice(int index, String value)
	{
		setLine(null, index, "CustomPrice", value);
	}

	public void setItemCustomPricePercent(int index, String value)
	{
		setLine(null, index, "CustomPricePercent", value);
	}

	public void setItemFullName(int index, String value)
	{
		setLine(null, index, "ItemRef/FullName", value);
	}

	public void setItemListId(int index, String value)
	{
		setLine(null, index, "ItemRef/ListID", value);
	}

	public void setName(String value)
	{
		set("Name", value);
	}

	public void setPriceLevelType(int type)
	{
		set("PriceLevelType", type == 1 ? "PerItem" : "FixedPercentage");
	}

}
