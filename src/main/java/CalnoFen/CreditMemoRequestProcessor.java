/*
 * Builds and submits a credit memo request. The customer is fetched first by name or id, its
 * billing and shipping addresses are copied into the request, and then the credit memo and its
 * line items are added. The result is either submitted with its output filled in, added to a batch
 * aggregate, or written to a file without being sent. Any exception is wrapped before it is
 * rethrown.
 */
package CalnoFen;

public class CreditMemoRequestProcessor extends CreditMemoQuery implements DataSourceOperation {

	@Override
	public void process(QbRequest request) throws ProcessingException {

		XmlRequestBase xml = new XmlRequestBase(request);
		try {

			processCreditMemo(request, xml);

		} catch (Exception eee) {
			throw ExceptionWrapper.wrap(eee);
		}
	}

	@Override
	public String getName() {
		return "";
	}

	private void processCreditMemo(QbRequest request, XmlRequestBase xml) throws ProcessingException {
		
		// First, fetch customer
		CustomerRequest customerRequest = new CustomerRequest(request);
		String custName = request.getValue("customername");
		String custListId = request.getValue("customerid");
		
		// A customer name or a customer id is required; the request fails when both are empty.
		if(StringUtils.isEmpty(custName) && StringUtils.isEmpty(custListId)){
			throw ErrorFactory.create(0x00060002, ErrorCategory.SQL, "Customer name or id is missing.");
		}
		
		// Batch mode is on only when isBatchRequest equals "true", ignoring case.
		boolean isBatchRequest = StringUtils.equalsIgnoreCase(request.getValue("isBatchRequest"), "true");
		if (isBatchRequest) {
			applyLookupResult(customerRequest, request, StringUtils.defaultIfEmpty(custListId, custName));
		}

		// Get customer info from QB
		logRequestXml(request, "CustomerQuery", null);
		try
		{
			// When both are given, the name is used and the id is ignored.
			if (!StringUtils.isEmpty(custName)) {
				applyCustomerSecondaryValue(request, customerRequest, custName);
				xml.setCustomerName(custName);
			} else {
				applyCustomerPrimaryValue(request, customerRequest, custListId);
				xml.setCustomerId(custListId);
			}
		}
		catch (Exception ex)
		{
			throw ExceptionWrapper.wrap(ex);
		}
		finally {
			// Runs in finally so the customer response XML is logged even when the lookup fails.
			logRequestXml(request, null, customerRequest.getResponseXml());
		}
		logResponseXml(request, "CustomerQuery", customerRequest.getResponse());
		
		// Reformat addresses
		xml.setBillingAddress(buildAddress(request, "billing", customerRequest.getBillingAddress()));
		xml.setShippingAddress(buildAddress(request, "shipping", customerRequest.getShippingAddress()));
		
		// Now, add CreditMemo
		addRequestById(request, xml);
		
		// Finally, add line items
		populateLineItems(request, xml);

		if (isBatchRequest) {
			xml.setBatchMode(1);
		}

		// Done and ready to call. 
		logRequestXml(request, "CreditMemoAdd", null);
		// Any non-empty writetofile value skips submission: the full request XML is written to the
		// file instead.
		if (StringUtils.isEmpty(request.getValue("writetofile")))
		{
			try
			{
				addRequestAll(request, xml);
			}
			catch (Exception e)
			{
				throw ExceptionWrapper.wrap(e);
			}
			finally
			{
				logRequestXml(request, null, xml.getRequestXml());	
			}

			// request processed
			logResponseXml(request, "CreditMemoAdd", null);
			populateCustomFields(request, xml);
			if (isBatchRequest) {
				// Add this request to the batch aggregate
				String wholeQbXmlString = xml.getRequestXml();
				// The batch aggregate runs from the start of the CreditMemoAddRq element up to,
				// but not including, the closing message-set tag. Both markers must be present in
				// the generated XML, or substring throws.
				String CreditMemoAdd = wholeQbXmlString.substring(wholeQbXmlString.indexOf("<CreditMemoAddRq>"), wholeQbXmlString.indexOf("</QBXMLMsgsRq>"));
				request.setValue("QBBatchRequestAggregate", CreditMemoAdd);
				request.send();
			} else {
				fillOutput(request, xml);
			}
		}
		else
		{
			// The full request is needed here because the file receives the complete XML rather
			// than just the credit memo element.
			xml.config("FullRequest=True");
			writeRequestToFile(request, xml.getRequestXml());
		}
	}

	@Override
	protected int getMode() {
		return 0;
	}
}
