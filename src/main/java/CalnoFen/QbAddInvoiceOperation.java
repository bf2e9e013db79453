package CalnoFen;

import java.util.Locale;

/**
 * qbAddInvoice: adds an invoice with its lines (inputs itemname#i, itemquantity#i, ... as the line-item tables
 * give them) through the invoice mapper, and answers the added invoice.
 */
public class QbAddInvoiceOperation extends InvoiceTranslator implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		InvoiceRequest invoiceRequest = new InvoiceRequest(request);
		setLineItems(request, invoiceRequest); // first: it resets the invoice when adding
		CustomerRequest customerRequest = new CustomerRequest(request);
		String customerName = request.getValue("customername");
		String customerId = request.getValue("customerid");
		if (StringUtils.isEmpty(customerName) && StringUtils.isEmpty(customerId))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Customer name or id is missing.");
		logRequestXml(request, "CustomerQuery", null);
		try
		{
			if (!StringUtils.isEmpty(customerName))
			{
				applyCustomerSecondaryValue(request, customerRequest, customerName);
				invoiceRequest.setCustomerName(customerName);
			}
			else
			{
				applyCustomerPrimaryValue(request, customerRequest, customerId);
				invoiceRequest.setCustomerId(customerId);
			}
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, customerRequest.getRequestXml());
		}
		logResponseXml(request, "CustomerQuery", customerRequest.getResponseXml());
		invoiceRequest.setBillAddress(buildAddress(request, "billing", customerRequest.getBillAddress()));
		invoiceRequest.setShipAddress(buildAddress(request, "shipping", customerRequest.getShipAddress()));
		if (!StringUtils.isEmpty(request.getValue("template")))
			invoiceRequest.setTemplate(request.getValue("template"));
		Locale locale = Locale.getDefault();
		if (!StringUtils.isEmpty(request.getValue("rcculture")))
			locale = BaseQueryProcessor.parseLocale(request.getValue("rcculture"));
		setHeaderFields(request, invoiceRequest);
		logRequestXml(request, "InvoiceAdd", null);
		try
		{
			addRecord(request, invoiceRequest);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, invoiceRequest.getRequestXml());
		}
		logResponseXml(request, "InvoiceAdd", null);
		setCustomFields(request, invoiceRequest);
		writeOutputs(request, invoiceRequest, locale);
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbAddInvoice";
	}
}
