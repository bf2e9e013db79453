/*
 * Builds and runs a vendor add request. It checks that a vendor name is present and builds the
 * request. It then either sends the request and reads the response, or writes the full request to
 * a file when writetofile is set.
 */
package CalnoFen;

public class VendorAddProcessor extends VendorRequestAdapter implements DataSourceOperation {

	@Override
	protected int getMode() {
		return 0;
	}

    @Override
    public void process(QbRequest request) throws ProcessingException {
        TxnRequest txnRequest = new TxnRequest(request);
        txnRequest.init(null);

        try {
            this.processRequest(request, txnRequest);
        }
        catch (Exception ex) {
            throw ExceptionWrapper.wrap(ex);
        }
    }

    @Override
    public String getName() {
        return "";
    }

    private void processRequest(QbRequest request1, TxnRequest custommerRequest) throws ProcessingException {
		if (StringUtils.isEmpty(request1.getValue("name"))) {
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Vendor name is missing.");
		}
		buildAddRequest(request1, custommerRequest);
		
		if (StringUtils.equalsIgnoreCase(request1.getValue("isBatchRequest"), "true")) {
			custommerRequest.setOption(1);
		}
		
		logRequestXml(request1, "VendorAdd", null);
		if (StringUtils.isEmpty(request1.getValue("writetofile"))) {
			try {
				writeFilterPart(request1, custommerRequest);
			} catch (Exception e) {
				throw ExceptionWrapper.wrap(e);
			} finally {
				// Runs even when sending fails, so the built request XML is logged either way.
				logRequestXml(request1, null, custommerRequest.getRequestXml());
			}
			logResponseXml(request1, "VendorAdd", null);
			
			addCustomFields(request1, custommerRequest);
			
			if (StringUtils.equalsIgnoreCase(request1.getValue("isBatchRequest"), "true")) {
				String batchRequestXml = custommerRequest.getRequestXml();
				// In batch mode no response is read back. The text from the VendorAddRq opening
				// tag up to, but not including, the closing QBXMLMsgsRq tag is stored as the batch
				// aggregate and then sent.
				String vendorRequest = batchRequestXml.substring(batchRequestXml.indexOf("<VendorAddRq>"),
						batchRequestXml.indexOf("</QBXMLMsgsRq>"));
				request1.setValue("QBBatchRequestAggregate", vendorRequest);
				request1.send();
			} else readResponse(request1, custommerRequest);
		} else {
			custommerRequest.append("FullRequest=True");
			writeRequestToFile(request1, custommerRequest.getRequestXml());
		}
    }
}
