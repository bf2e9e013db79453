/*
 * Handles a sales-order modification request. It requires an id, queries the existing order, and
 * takes the bill and ship addresses from a customer lookup or from the fetched order. It then
 * fills the fields and line items, sends the modification and writes the output. Each remote step
 * logs its request XML in a finally block, so that XML is logged even when the step fails. Any
 * exception raised inside a step is rethrown through ExceptionWrapper.
 */
package CalnoFen;

public class SalesOrderModRequest extends SalesOrderHandler implements DataSourceOperation {

	@Override
	public void process(QbRequest qbReq) throws ProcessingException {
		final SalesOrderRecord salesOrderRec = new SalesOrderRecord(qbReq);
		try {
			buildSalesOrderMod(qbReq, salesOrderRec);
		} catch (final Exception e) {
			throw ExceptionWrapper.wrap((Throwable) e);
		}
	}

	@Override
	public String getName() {
		return "";
	}

	private void buildSalesOrderMod(final QbRequest qbReq, final SalesOrderRecord salesOrderRec) throws ProcessingException {

		final CustomerRequest customerReq = new CustomerRequest(qbReq);

		// A non-empty includeretelements value is passed through, with SalesOrderLineRet and
		// SalesOrderLineGroupRet always appended after it.
		if (!StringUtils.isEmpty(qbReq.getValue("includeretelements"))) {
			salesOrderRec.addQueryOption("IncludeRetElements=" + qbReq.getValue("includeretelements") + ",SalesOrderLineRet,SalesOrderLineGroupRet");
		}

		final String salesOrderId = qbReq.getValue("id");
		String billTo;
		String shipTo;
		// An empty id stops the request before any query is sent.
		if (StringUtils.isEmpty(salesOrderId)) {
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "SalesOrder");
		}
		logRequestXml(qbReq, "SalesOrderQuery", null);

		try {
			prepareFilteredRequest(qbReq, salesOrderRec, salesOrderId);
		} catch (final Exception e) {
			throw ExceptionWrapper.wrap((Throwable) e);
		} finally {
			logRequestXml(qbReq, null, salesOrderRec.getRequestXml());
		}

		logResponseXml(qbReq, "SalesOrderQuery", salesOrderRec.getResponseXml());

		final String customerName = qbReq.getValue("customername");
		final String customerId = qbReq.getValue("customerid");
		// A customer name takes precedence over a customer id when both are given; with neither,
		// the addresses come from the order fetched above.
		if (!StringUtils.isEmpty(customerName) || !StringUtils.isEmpty(customerId)) {
			logRequestXml(qbReq, "CustomerQuery", null);
			try {
				if (!StringUtils.isEmpty(customerName)) {
					applyCustomerSecondaryValue(qbReq, customerReq, customerName);

					salesOrderRec.setCustomerName(customerName);
				} else {
					applyCustomerPrimaryValue(qbReq, customerReq, customerId);
					salesOrderRec.setCustomerId(customerId);
				}
			} catch (final Exception e) {
				throw ExceptionWrapper.wrap((Throwable) e);
			} finally {
				logRequestXml(qbReq, null, customerReq.getRequestXml());
			}

			logResponseXml(qbReq, "CustomerQuery", customerReq.getResponseXml());
			billTo = customerReq.getBillAddress();
			shipTo = customerReq.getShipAddress();
		}
		else {
			billTo = salesOrderRec.getBillAddress();
			shipTo = salesOrderRec.getShipAddress();
		}
		// Both branches feed their raw address into buildAddress under the billing or shipping
		// label.
		salesOrderRec.setBillAddress(buildAddress(qbReq, "billing", billTo));
		salesOrderRec.setShipAddress(buildAddress(qbReq, "shipping", shipTo));
		readRequestFields(qbReq, salesOrderRec);
		applyLineItems(qbReq, salesOrderRec);

		logRequestXml(qbReq, "SalesOrderMod", null);
		try {
			prepareLinkedRequest(qbReq, salesOrderRec);
		} catch (final Exception e) {
			throw ExceptionWrapper.wrap((Throwable) e);
		} finally {
			logRequestXml(qbReq, null, salesOrderRec.getRequestXml());
		}
		// No response XML is logged for the modification step.
		logResponseXml(qbReq, "SalesOrderMod", null);

		addCustomFields(qbReq, salesOrderRec);
		writeOutput(qbReq, salesOrderRec);
	}

	@Override
    protected int getMode() {
	    return 1;
    }
}
