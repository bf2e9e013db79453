package CalnoFen;

import java.util.Locale;

/**
 * qbAddEstimate: adds an estimate with its lines (inputs itemname#i, itemquantity#i, ... as the line-item tables
 * give them) through the estimate mapper, and answers the added estimate.
 */
public class QbAddEstimateOperation extends EstimateQueryBuilder implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		EstimateTxn txn = new EstimateTxn(request);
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
				txn.setCustomerName(customerName);
			}
			else
			{
				applyCustomerPrimaryValue(request, customerRequest, customerId);
				txn.setCustomerId(customerId);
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
		txn.setBillingAddress(buildAddress(request, "billing", customerRequest.getBillingAddress()));
		String version = txn.getQBXMLVersion();
		if (!version.equals("CA2.0") && !version.equals("CA3.0") && !version.equals("UK2.0") && !version.equals("UK3.0")
				&& !version.equals("OZ2.0") && !version.equals("AU3.0") && !(StringUtils.toDouble(version, 8.0, Locale.US) < 7.0))
			txn.config("ShippingAddress=" + buildAddress(request, "shipping", customerRequest.getShippingAddress()));
		buildHeader(request, txn);
		buildLineItems(request, txn);
		logRequestXml(request, "EstimateAdd", null);
		try
		{
			processDefaultStatus(request, txn);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, txn.getRequestXml());
		}
		logResponseXml(request, "EstimateAdd", null);
		buildCustomFields(request, txn);
		buildOutput(request, txn);
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbAddEstimate";
	}
}
