package CalnoFen;

/**
 * Item bean for every item kind (Service, Inventory, NonInventory, Group, ...): the kind ("ItemType" setting) gives the QBXML object (ItemService, ItemGroup, ...); group and assembly items have lines.
 */
public class BaseRequest extends QbxmlBean
{
	public BaseRequest()
	{
	}

	public BaseRequest(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	/** Item kind: Service, Inventory, InventoryAssembly, NonInventory, OtherCharge, Subtotal, Discount, Payment, SalesTax, SalesTaxGroup, Group, FixedAsset. */
	String itemType = "Service";

	@Override
	String getObjectName()
	{
		return "Item" + itemType;
	}

	@Override
	boolean isTransaction()
	{
		return false;
	}

	@Override
	String getDefaultLineKind()
	{
		return itemType.equals("InventoryAssembly") ? "ItemInventoryAssemblyLine" : "ItemGroupLine";
	}

	@Override
	boolean isLineElement(String name)
	{
		return name.equals("ItemGroupLine") || name.equals("ItemInventoryAssemblyLine");
	}

	@Override
	String lineElement(String kind, String suffix)
	{
		return kind;
	}

	@Override
	String[] getLineOrder(String kind)
	{
		return new String[] { "ItemRef", "Quantity", "UnitOfMeasure" };
	}

	@Override
	boolean hasLineItems()
	{
		return false;
	}

	@Override
	protected String getConfig(AccessContext ctxt)
	{
		if (ctxt.nameIs("ItemType"))
		{
			if (ctxt.isGet())
				return itemType;
			String t = ctxt.getValue().trim();
			if (t.length() > 4 && t.regionMatches(true, 0, "Item", 0, 4)) // the QBXML object name ("ItemGroup") names the kind too
				t = t.substring(4);
			itemType = t.equalsIgnoreCase("SubTotal") ? "Subtotal" : t.length() == 0 ? "Service" : Character.toUpperCase(t.charAt(0)) + t.substring(1);
			return "";
		}
		return super.getConfig(ctxt);
	}

	/** An item answered by a query of any kind ("ItemInventoryRet") takes that kind. */
	@Override
	void parseRet(org.w3c.dom.Element ret)
	{
		String name = ret.getNodeName();
		if (name.startsWith("Item") && name.endsWith("Ret") && name.length() > 7)
			itemType = name.substring(4, name.length() - 3);
		super.parseRet(ret);
	}

	/** Reads the item with the given id, whatever its kind (ItemQuery). */
	@Override
	public void get(String id)
	{
		if (id == null || id.trim().length() == 0)
			throw new QbException(110, "An Id must be specified to Get.");
		run(3, "<ItemQueryRq><ListID>" + esc(id.trim()) + "</ListID>" + queryOptions() + "</ItemQueryRq>");
	}

	/** A mod names the price aggregates of a service, non-inventory or other-charge item SalesOrPurchaseMod and
	 * SalesAndPurchaseMod. */
	@Override
	String buildBody(int mode)
	{
		String body = super.buildBody(mode);
		return mode == 1 ? body.replaceAll("<(/?)(SalesOrPurchase|SalesAndPurchase)>", "<$1$2Mod>") : body;
	}

	/** Reads the item with the given full name, whatever its kind (ItemQuery). */
	public void getItemByName(String fullName)
	{
		run(3, "<ItemQueryRq><FullName>" + esc(fullName.trim()) + "</FullName>" + queryOptions() + "</ItemQueryRq>");
	}

	public String getItemByName(int index)
	{
		return getLine(getDefaultLineKind(), index, "ItemRef/FullName");
	}

	public int getLineItemCount()
	{
		return getLineCount(null);
	}


	public void setBatchMode(int a0)
	{
		setRequestMode(a0);
	}

	public String setConfig(String a0)
	{
		return config(a0);
	}

}
