package CalnoFen;

/**
 * Inventory adjustment read from a search answer.
 */
public class RowBuilder extends QbxmlBean
{
	public RowBuilder()
	{
	}

	@Override
	String getObjectName()
	{
		return "InventoryAdjustment";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	String getDefaultLineKind()
	{
		return "InventoryAdjustmentLine";
	}

	public int getLineItemCount()
	{
		return getLineCount("InventoryAdjustment");
	}

	public void load(Object a0)
	{
		parseResponse(String.valueOf(a0));
	}

	public String setOption(String a0)
	{
		return config(a0);
	}

}
