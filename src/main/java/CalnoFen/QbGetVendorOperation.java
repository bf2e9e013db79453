package CalnoFen;

/**
 * qbGetVendor: reads one vendor by its id (ListID) or, without an id, by its full name, and answers it as one row.
 */
public class QbGetVendorOperation extends VendorRequestAdapter implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		TxnRequest vendor = new TxnRequest(request);
		String id = request.getValue("id");
		String name = request.getValue("name");
		if (StringUtils.isEmpty(id) && StringUtils.isEmpty(name))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Either id or name must be provided.");
		if (!StringUtils.isEmpty(request.getValue("includeretelements")))
			vendor.addOption("IncludeRetElements=" + request.getValue("includeretelements"));
		logRequestXml(request, "VendorQuery", null);
		try
		{
			if (!StringUtils.isEmpty(id))
				applyTxnPrimaryValue(request, vendor, id);
			else
				applyTxnSecondaryValue(request, vendor, name);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, vendor.getRequestXml());
		}
		logResponseXml(request, "VendorQuery", vendor.getResponseXml());
		readResponse(request, vendor);
	}

	@Override
	public String getName()
	{
		return "qbGetVendor";
	}
}
