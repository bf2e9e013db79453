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
			itemType = t.equalsIgnoreCase("SubTotal") ? "Subtotal" : t.length() == 0 ? "Service" : Character.toUpperCase(t.charAt(0)) + t.substring(1);
			return "";
		}
		return super.getConfig(ctxt);
	}

	public int getLineItemCount()
	{
		return getLineCount(null);
	}

	public String getXml()
	{
		return requestXml;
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
