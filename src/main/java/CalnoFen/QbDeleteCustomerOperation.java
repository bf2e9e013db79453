package CalnoFen;

/**
 * qbDeleteCustomer: deletes the customer with the given id (ListDel).
 */
public class QbDeleteCustomerOperation extends CustomerMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		CustomerRequest customer = new CustomerRequest(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to delete.", "Customer");
		customer.setListId(id);
		logRequestXml(request, "ListDel", null);
		try
		{
			fillCustomerDelete(request, customer);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, customer.getRequestXml());
		}
		logResponseXml(request, "ListDel", customer.getResponseXml());
		request.setValue("id", id);
		request.setValue("success", "true");
		request.send();
	}

	@Override
	public String getName()
	{
		return "qbDeleteCustomer";
	}

	@Override
	protected int getMode()
	{
		return 2;
	}
}
