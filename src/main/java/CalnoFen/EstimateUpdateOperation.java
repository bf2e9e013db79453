/*
 * Updates an existing estimate: it loads the estimate by ID, picks billing and shipping addresses,
 * then builds the header, line items and custom fields around sending the modification, and writes
 * the output. All steps share one EstimateTxn. Addresses come from the estimate itself unless a
 * customer name or ID is given, in which case a CustomerRequest queries that customer first. Each
 * remote step logs its request XML in a finally block, so the request is logged even when the step
 * fails.
 */
package CalnoFen;

import java.util.Locale;

public class EstimateUpdateOperation extends EstimateQueryBuilder implements DataSourceOperation
{
    @Override
    public void process(final QbRequest params) throws ProcessingException {
        // Any failure from the update, checked or not, is rethrown in the form
        // ExceptionWrapper.wrap produces.
        final EstimateTxn txn = new EstimateTxn(params);
        try {
            this.updateEstimate(params, txn);
        }
        catch (Exception e) {
            throw ExceptionWrapper.wrap((Throwable)e);
        }
    }
    
    @Override
    public String getName() {
        return "";
    }
    
    private void updateEstimate(final QbRequest params, final EstimateTxn txn) throws ProcessingException {
        final CustomerRequest customerTxn = new CustomerRequest(params);
        final String id = params.getValue("id");
        final String includeRetElements = params.getValue("includeretelements");
        String billTo = null;
        String shipTo = null;
        if (!StringUtils.isEmpty(includeRetElements)) {
            txn.config("IncludeRetElements=" + params.getValue("includeretelements"));
        }
        // The ID check runs after the IncludeRetElements setting is applied but before any request
        // is sent.
        if (StringUtils.isEmpty(id)) {
            throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "Estimate");
        }
        this.logRequestXml(params, "EstimateQuery", null);
        try {
            this.setTxnId(params, txn, id);
        }
        catch (Exception ex) {
            throw ExceptionWrapper.wrap((Throwable)ex);
        }
        finally {
            this.logRequestXml(params, null, txn.getRequestXml());
        }
        this.logResponseXml(params, "EstimateQuery", txn.getResponseXml());
        final String customerName = params.getValue("customername");
        final String customerId = params.getValue("customerid");
        if (StringUtils.isEmpty(customerName) && StringUtils.isEmpty(customerId)) {
            billTo = txn.getBillingAddress();
            shipTo = txn.config("ShippingAddress");
        }
        else {
            this.logRequestXml(params, "CustomerQuery", null);
            try {
                // A customer name takes precedence; the ID is used only when the name is empty.
                if (!StringUtils.isEmpty(customerName)) {
                    this.applyCustomerSecondaryValue(params, customerTxn, customerName);
                    txn.setCustomerName(customerName);
                }
                else {
                    this.applyCustomerPrimaryValue(params, customerTxn, customerId);
                    txn.setCustomerId(customerId);
                }
            }
            catch (Exception ex) {
                throw ExceptionWrapper.wrap((Throwable)ex);
            }
            finally {
                this.logRequestXml(params, null, customerTxn.getRequestXml());
            }
            this.logResponseXml(params, "CustomerQuery", customerTxn.getResponseXml());
            billTo = customerTxn.getBillingAddress();
            shipTo = customerTxn.getShippingAddress();
        }
        txn.setBillingAddress(this.buildAddress(params, "billing", billTo));
        // The shipping address is set only for versions outside the listed regional ones that
        // parse to 7.0 or more; "13.0" sets it, "6.0" and "CA3.0" skip it, and an unparseable
        // version defaults to 8.0 and so sets it.
        if (!txn.getQBXMLVersion().equals("CA2.0") && !txn.getQBXMLVersion().equals("CA3.0") && !txn.getQBXMLVersion().equals("UK2.0") && !txn.getQBXMLVersion().equals("UK3.0") && !txn.getQBXMLVersion().equals("OZ2.0") && !txn.getQBXMLVersion().equals("AU3.0") && !(StringUtils.toDouble(txn.getQBXMLVersion(), 8.0, Locale.US) < 7.0)) {
            txn.config("ShippingAddress=" + this.buildAddress(params, "shipping", shipTo));
        }
        this.buildHeader(params, txn);
        this.buildLineItems(params, txn);
        this.logRequestXml(params, "EstimateMod", null);
        try {
            // Its request XML is logged under the EstimateMod entry opened just above.
            this.processActiveStatus(params, txn);
        }
        catch (Exception ex2) {
            throw ExceptionWrapper.wrap((Throwable)ex2);
        }
        finally {
            this.logRequestXml(params, null, txn.getRequestXml());
        }
        this.logResponseXml(params, "EstimateMod", null);
        this.buildCustomFields(params, txn);
        this.buildOutput(params, txn);
    }
    
    @Override
    protected int getMode() {
        return 1;
    }
}
