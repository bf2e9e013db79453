package CalnoFen;

/**
 * This handler deletes a vendor. The request carries the ID of the vendor to delete.
 */

public class VendorDeleteHandler extends VendorRequestAdapter implements DataSourceOperation {

    /** Entry point. */
    @Override
    public void process(QbRequest q) throws ProcessingException {
        TxnRequest base = new TxnRequest(q);
        try {
            this.deleteVendor(q, base);
        } catch(Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }
    
    @Override
    public String getName() {
    	return "";
    }

    private void deleteVendor(QbRequest q, TxnRequest base) throws ProcessingException {
        // Read the ID. This is required.
        String itemID = q.getValue("id");
        if(StringUtils.isBlank(itemID)) {
            throw ErrorFactory.create(0x60002, ErrorCategory.SQL, "Please enter the ID of the {0} you want to delete.", "Vendor");
        }
        
        // Query the vendor by its ID.
        this.logRequestXml(q, "VendorQuery", null);
        try {
            this.applyTxnPrimaryValue(q, base, itemID);
        } catch(Exception e) {
            throw ExceptionWrapper.wrap(e);
        } finally {
            this.logRequestXml(q, null, base.getResponse());
        }
        this.logResponseXml(q, "VendorQuery", base.getResponseXml());

        // Do the actual deletion.
        this.logRequestXml(q, "ListDel", null);
        try {
            this.writeIncludePart(q, base);
        } catch(Exception e) {
            throw ExceptionWrapper.wrap(e);
        } finally {
            this.logRequestXml(q, null, base.getResponse());
        }
        this.logResponseXml(q, "ListDel", base.getResponseXml());

        // Report the result and send it back.
        q.setValue("id", itemID);
        q.setValue("success", "true");
        q.send();
    }
    
}
