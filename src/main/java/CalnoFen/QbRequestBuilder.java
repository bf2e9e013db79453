package CalnoFen;

/**
 * Time tracking bean: one time tracking activity.
 */
public class QbRequestBuilder extends QbxmlBean
{
	public QbRequestBuilder()
	{
	}

	public QbRequestBuilder(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "TimeTracking";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "TxnDate", "EntityRef", "CustomerRef", "ItemServiceRef", "Duration", "ClassRef", "PayrollItemWageRef", "Notes", "BillableStatus", "IsBillable" };
	}

	public String addOption(String a0)
	{
		return config(a0);
	}

	public String appendSetting(String a0)
	{
		return config(a0);
	}


	public int getBillableStatus()
	{
		return BillableStatusUtils.parseBillableStatus(val("BillableStatus"));
	}

	public String getCustomerId()
	{
		return val("CustomerRef/ListID");
	}

	public String getCustomerName()
	{
		return val("CustomerRef/FullName");
	}

	public String getDuration()
	{
		return val("Duration");
	}

	public String getEmployeeId()
	{
		return val("EmployeeRef/ListID");
	}

	public String getEmployeeName()
	{
		return val("EmployeeRef/FullName");
	}

	public String getNotes()
	{
		return val("Notes");
	}

	public String getPayrollWageItemId()
	{
		return val("PayrollItemWageRef/ListID");
	}

	public String getPayrollWageItemName()
	{
		return val("PayrollItemWageRef/FullName");
	}

	public String getServiceItemId()
	{
		return val("ItemServiceRef/ListID");
	}

	public String getServiceItemName()
	{
		return val("ItemServiceRef/FullName");
	}

	public String getTxnDate()
	{
		return val("TxnDate");
	}

	public void modify(String id)
	{
		get(id);
	}

	public void setBillableStatus(int value)
	{
		set("BillableStatus", BillableStatusUtils.toQbxml(value));
	}

	public void setContent(Object a0)
	{
		parseResponse(String.valueOf(a0));
	}

	public void setCustomerId(String value)
	{
		set("CustomerRef/ListID", value);
	}

	public void setCustomerName(String value)
	{
		set("CustomerRef/FullName", value);
	}

	public void setDuration(String value)
	{
		set("Duration", value);
	}

	public void setEmployeeId(String value)
	{
		set("EmployeeRef/ListID", value);
	}

	public void setEmployeeName(String value)
	{
		set("EmployeeRef/FullName", value);
	}

	public void setMode(int value)
	{
		set("Mode", String.valueOf(value));
	}

	public void setNotes(String value)
	{
		set("Notes", value);
	}

	public void setPayrollWageItemId(String value)
	{
		set("PayrollItemWageRef/ListID", value);
	}

	public void setPayrollWageItemName(String value)
	{
		set("PayrollItemWageRef/FullName", value);
	}

	public void setServiceItemId(String value)
	{
		set("ItemServiceRef/ListID", value);
	}

	public void setServiceItemName(String value)
	{
		set("ItemServiceRef/FullName", value);
	}

	public void setTxnDate(String value)
	{
		set("TxnDate", value);
	}

	public void voidTxn()
	{
		add();
	}

}
