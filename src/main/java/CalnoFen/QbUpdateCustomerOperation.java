package CalnoFen;

/**
 * qbUpdateCustomer: reads the customer with the given id (for its EditSequence and its ship-to addresses,
 * notes and contacts), applies the inputs and sends the CustomerMod; answers the modified customer.
 */
public class QbUpdateCustomerOperation extends CustomerMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		CustomerRequest customer = new CustomerRequest(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "Customer");
		logRequestXml(request, "CustomerQuery", null);
		try
		{
			applyCustomerPrimaryValue(request, customer, id);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, customer.getRequestXml());
		}
		logResponseXml(request, "CustomerQuery", customer.getResponseXml());

		fillCustomerAdd(request, customer);
		fillShipToAddresses(request, customer);
		fillContacts(request, customer);
		fillAdditionalNotes(request, customer);
		if (hasAddressInputs(request, "billing"))
			customer.setBillingAddress(buildAddress(request, "billing", request.getValue("billingaddress")));
		if (hasAddressInputs(request, "shipping"))
			customer.setShippingAddress(buildAddress(request, "shipping", request.getValue("shippingaddress")));

		logRequestXml(request, "CustomerMod", null);
		try
		{
			fillCustomerModify(request, customer);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, customer.getRequestXml());
		}
		fillCustomFields(request, customer);
		readResponse(request, customer, "", new java.util.Vector<String>());
	}

	/** True when the inputs change the address with the given prefix ("billing", "shipping"). */
	private static boolean hasAddressInputs(QbRequest request, String prefix)
	{
		String[] parts = { "address", "line1", "line2", "line3", "line4", "line5", "city", "state", "postalcode", "country", "note" };
		for (String p : parts)
			if (request.getValue(prefix + p) != null)
				return true;
		return false;
	}

	@Override
	public String getName()
	{
		return "qbUpdateCustomer";
	}

	@Override
	protected int getMode()
	{
		return 1;
	}
}
