package CalnoFen;

/**
 * Statement charge bean (RowBuffer adds the connection settings of an operation).
 */
public class DataObject extends QbxmlBean
{
	public DataObject()
	{
	}

	@Override
	String getObjectName()
	{
		return "Charge";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "CustomerRef", "TxnDate", "RefNumber", "ItemRef", "InventorySiteRef", "Quantity", "UnitOfMeasure", "Rate", "Amount", "Desc", "ARAccountRef", "ClassRef", "BilledDate", "DueDate", "OverrideItemAccountRef", "ExternalGUID" };
	}

	public String getARAccountId()
	{
		return val("ARAccountRef/ListID");
	}

	public String getARAccountName()
	{
		return val("ARAccountRef/FullName");
	}

	public String getAmount()
	{
		return val("Amount");
	}

	public String getBalanceRemaining()
	{
		return val("BalanceRemaining");
	}

	public String getBilledDate()
	{
		return val("BilledDate");
	}

	public String getClassId()
	{
		return val("ClassRef/ListID");
	}

	public String getClassName()
	{
		return val("ClassRef/FullName");
	}

	public String getCustomerId()
	{
		return val("CustomerRef/ListID");
	}

	public String getCustomerName()
	{
		return val("CustomerRef/FullName");
	}

	public String getDescription()
	{
		return val("Desc");
	}

	public String getDueDate()
	{
		return val("DueDate");
	}

	public String getItemId()
	{
		return val("ItemRef/ListID");
	}

	public String getItemName()
	{
		return val("ItemRef/FullName");
	}

	public int getLinkedCount()
	{
		return getLinkedTxnCount();
	}

	public String getQuantity()
	{
		return val("Quantity");
	}

	public String getRate()
	{
		return val("Rate");
	}

	public String getRefNumber()
	{
		return val("RefNumber");
	}

	public String getTxnDate()
	{
		return val("TxnDate");
	}

	public boolean isPaid()
	{
		return getBoolean("IsPaid");
	}

	public void load(Object a0)
	{
		parseResponse(String.valueOf(a0));
	}

	public void setARAccountId(String value)
	{
		set("ARAccountRef/ListID", value);
	}

	public void setARAccountName(String value)
	{
		set("ARAccountRef/FullName", value);
	}

	public void setAmount(String value)
	{
		set("Amount", value);
	}

	public void setBilledDate(String value)
	{
		set("BilledDate", value);
	}

	public void setClassId(String value)
	{
		set("ClassRef/ListID", value);
	}

	public void setClassName(String value)
	{
		set("ClassRef/FullName", value);
	}

	public void setCustomerId(String value)
	{
		set("CustomerRef/ListID", value);
	}

	public void setCustomerName(String value)
	{
		set("CustomerRef/FullName", value);
	}

	public void setDescription(String value)
	{
		set("Desc", value);
	}

	public void setDueDate(String value)
	{
		set("DueDate", value);
	}

	public void setItemId(String value)
	{
		set("ItemRef/ListID", value);
	}

	public void setItemName(String value)
	{
		set("ItemRef/FullName", value);
	}

	public void setQuantity(String value)
	{
		set("Quantity", value);
	}

	public void setRate(String value)
	{
		set("Rate", value);
	}

	public void setRefNumber(String value)
	{
		set("RefNumber", value);
	}

	public void setTxnDate(String value)
	{
		set("TxnDate", value);
	}

}
