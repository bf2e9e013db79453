package CalnoFen;

/**
 * Vendor bean of the vendor operations: the mapper's bean with the connection settings of the operation.
 */
public class TxnRequest extends XmlRequestWriter
{
	public TxnRequest()
	{
	}

	public TxnRequest(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	public String addOption(String a0)
	{
		return config(a0);
	}

	public String append(String setting)
	{
		return config(setting);
	}

	public String getAddress()
	{
		return xmlOf("VendorAddress");
	}


	public void init(String template)
	{
		if (template != null)
			set("TemplateRef/FullName", template);
	}

	public String setConfig(String a0)
	{
		return config(a0);
	}

	public void setOption(int mode)
	{
		setRequestMode(mode);
	}

	public void setPrimaryValue(String id)
	{
		get(id);
	}

	public void setSecondaryValue(String name)
	{
		getByName(name);
	}


}
