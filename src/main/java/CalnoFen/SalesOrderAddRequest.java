/*
 * Builds a sales-order add from a request. It resolves the customer and copies addresses, fields
 * and line items into the order. The order is then sent, returned as a batch fragment, or written
 * to a file as a full request.
 */
package CalnoFen;

public class SalesOrderAddRequest extends SalesOrderHandler implements
		DataSourceOperation {
	@Override
	protected int getMode() {
		return 0;
	}

	@Override
	public void process(QbRequest request) throws ProcessingException {
		SalesOrderRecord salesOrder = new SalesOrderRecord(request);
		try {
			buildSalesOrder(request, salesOrder);
		} catch (Exception e) {
			throw ExceptionWrapper.wrap(e);
		}
	}

	@Override
	public String getName() {
		return "";
	}

	private void buildSalesOrder(QbRequest request, SalesOrderRecord salesOrder)
			throws ProcessingException {
		// Customer section
		CustomerRequest customer = new CustomerRequest(request);

		String customerName = request.getValue("customername");
		String customerId = request.getValue("customerid");

		// At least one of customer name or customer id is required.
		if (StringUtils.isEmpty(customerName)
				&& StringUtils.isEmpty(customerId)) {
			throw ErrorFactory.create(393218,
					ErrorCategory.SQL, "Customer name or id is missing.");
		}

		if (StringUtils.equalsIgnoreCase(request.getValue("isBatchRequest"), "true")) {
			// In batch mode the lookup key prefers the id: with id "A1" and name "B" it is "A1",
			// and with an empty id it is "B".
			applyLookupResult(customer, request,
					StringUtils.defaultIfEmpty(customerId, customerName));
		}

		logRequestXml(request, "CustomerQuery", null);
		try {
			// When both are given, the name wins and the id is ignored.
			if (!StringUtils.isEmpty(customerName)) {
				applyCustomerSecondaryValue(request, customer, customerName);
				salesOrder.setCustomerName(customerName);
			} else {
				applyCustomerPrimaryValue(request, customer, customerId);
				salesOrder.setCustomerId(customerId);
			}
		} catch (Exception e) {
			throw ExceptionWrapper.wrap(e);
		} finally {
			logRequestXml(request, null, customer.getRequestXml());
		}
		logResponseXml(request, "CustomerQuery", customer.getResponseXml());
		// Each address is built from the request fields under the "billing" or "shipping" prefix,
		// together with the address read from the customer.
		salesOrder.setBillAddress(buildAddress(request, "billing", customer.getBillAddress()));
		salesOrder.setShipAddress(buildAddress(request, "shipping", customer.getShipAddress()));

		readRequestFields(request, salesOrder);
		applyLineItems(request, salesOrder);

		if (StringUtils.equalsIgnoreCase(request.getValue("isBatchRequest"), "true"))
			salesOrder.setBatchMode(1);

		logRequestXml(request, "SalesOrderAdd", null);

		// An empty writetofile value means the order is processed here. Any other value causes the
		// full request to be written to a file with FullRequest=True.
		if (StringUtils.isEmpty(request.getValue("writetofile"))) {
			try {
				prepareRequest(request, salesOrder);
			} catch (Exception e) {
				throw ExceptionWrapper.wrap(e);
			} finally {
				logRequestXml(request, null, salesOrder.getRequestXml());
			}

			logResponseXml(request, "SalesOrderAdd", null);

			addCustomFields(request, salesOrder);

			if (StringUtils.equalsIgnoreCase(request.getValue("isBatchRequest"),
					"true")) {
				String queryXML = salesOrder.getRequestXml();
				// The batch fragment runs from the start of "<SalesOrderAddRq>" up to just before
				// "</QBXMLMsgsRq>". If either marker is absent, indexOf gives -1 and substring
				// throws.
				request.setValue("QBBatchRequestAggregate", queryXML
						.substring(queryXML.indexOf("<SalesOrderAddRq>"),
								queryXML.indexOf("</QBXMLMsgsRq>")));
				request.send();
			} else {
				writeOutput(request, salesOrder);
			}

		} else {
			salesOrder.addSetting("FullRequest=True");
			writeRequestToFile(request, salesOrder.getRequestXml());
		}
	}
}
