/*
 * Updates an existing sales receipt from request values. It checks that an id is given, loads the
 * current receipt by that id, and can resolve a customer by name or id. It then builds billing and
 * shipping addresses, fills the header, lines and footer, and finishes with setCustomFields and
 * fillRecord. Each lookup or modify step is logged before and after, and the request XML is logged
 * in a finally block so it is recorded even when the step throws. Exceptions leave through
 * ExceptionWrapper.wrap.
 */
package CalnoFen;

public class SalesReceiptUpdate extends SalesReceiptMapper implements DataSourceOperation {
    @Override
    public void process(QbRequest request) throws ProcessingException {
        ResultItem result = new ResultItem(request);
        try {
            String value = request.getValue("id");
            // An empty id stops the update before any lookup, raising error 393218 with
            // "SalesReceipt" filled into the message.
            if (StringUtils.isEmpty(value)) {
                throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "SalesReceipt");
            } else {
                updateSalesReceipt(request, result);
            }
        } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    @Override
    protected int getMode() {
        return 1;
    }

    @Override
    public String getName() {
        return "";
    }
    
    private void updateSalesReceipt(QbRequest request, ResultItem result) throws ProcessingException {
        CustomerRequest custRequest = new CustomerRequest(request);

        String option = request.getValue("includeretelements");
        if (!StringUtils.isEmpty(option)) {
            // The IncludeRetElements option is only set when the request supplies a value for it.
            result.setOptions("IncludeRetElements=" + request.getValue("includeretelements"));
        }
        String refId = request.getValue("id");
        if (StringUtils.isEmpty(refId)) {
            throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "SalesReceipt");
        } else {
            logRequestXml(request, "SalesReceiptQuery", null);
            try {
                // Loads the current receipt into result, which later supplies the default
                // addresses when no customer is given.
                fillById(request, result, refId);
            } catch (Exception e) {
                throw ExceptionWrapper.wrap(e);
            } finally {
                logRequestXml(request, null, result.getRequestXml());
            }
            logResponseXml(request, "SalesReceiptQuery", result.getResponseXml());            
        }
        String refName = request.getValue("customername");
        String custId = request.getValue("customerid");
        String billAddr;
        String shipAddr;
        // A customer lookup runs when either a name or an id is given. When both are given, the
        // name is used and the id is ignored.
        if (!(StringUtils.isEmpty(refName) && StringUtils.isEmpty(custId))) {
            logRequestXml(request, "CustomerQuery", null);
            try {
                if (!StringUtils.isEmpty(refName)) {
                    applyCustomerSecondaryValue(request, custRequest, refName);
                    result.setCustomerName(refName);
                } else if (!StringUtils.isEmpty(custId)) {
                    applyCustomerPrimaryValue(request, custRequest, custId);        
                    result.setCustomerId(custId);
                }
            } catch (Exception e) {
                throw ExceptionWrapper.wrap(e);
            } finally {
                logRequestXml(request, null, custRequest.getRequestXml());
            }
            logResponseXml(request, "CustomerQuery", custRequest.getResponseXml());
            // Addresses come from the looked-up customer; otherwise the else branch keeps those of
            // the loaded receipt.
            billAddr = custRequest.getBillAddress();
            shipAddr = custRequest.getShipAddress();
        } else {
            billAddr = result.getBillAddress();
            shipAddr = result.getShipAddress();
        }
        String billTemp = buildAddress(request, "billing", billAddr);
        String shipTemp = buildAddress(request, "shipping", shipAddr);
        result.setBillingAddress(billTemp);
        result.setShippingAddress(shipTemp);
        
        populateHeader(request, result);
        populateLines(request, result);
        logRequestXml(request, "SalesReceiptMod", null);
        try {
            initFooter(request, result);
        } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
        } finally {
            logRequestXml(request, null, result.getRequestXml());
        }
        // Unlike the earlier steps, the modify step logs a null response XML.
        logResponseXml(request, "SalesReceiptMod", null);
        setCustomFields(request, result);
        fillRecord(request, result);
    }
}
