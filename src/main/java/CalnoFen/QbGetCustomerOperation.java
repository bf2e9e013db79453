package CalnoFen;

/**
 * qbGetCustomer: reads one customer by its id (ListID) or, without an id, by its full name, and answers it
 * as one row (or its ship-to addresses, notes or contacts, after "outputitem").
 */
public class QbGetCustomerOperation extends CustomerMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		CustomerRequest customer = new CustomerRequest(request);
		String id = request.getValue("id");
		String name = request.getValue("name");
		if (StringUtils.isEmpty(id) && StringUtils.isEmpty(name))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Either id or name must be provided.");
		if (!StringUtils.isEmpty(request.getValue("includeretelements")))
			customer.addOption("IncludeRetElements=" + request.getValue("includeretelements"));
		logRequestXml(request, "CustomerQuery", null);
		try
		{
			if (!StringUtils.isEmpty(id))
				applyCustomerPrimaryValue(request, customer, id);
			else
				applyCustomerSecondaryValue(request, customer, name);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, customer.getRequestXml());
		}
		readResponse(request, customer, "", new java.util.Vector<String>());
	}

	@Override
	public String getName()
	{
		return "qbGetCustomer";
	}

	@Override
	protected int getMode()
	{
		return 2;
	}
}
