/*
 * Adds a credit-card bill payment: it fills the payment fields with the credit-card variant and
 * switches the request context to batch mode when isBatchRequest is true. Without writetofile it
 * sends the request, logs, writes custom fields, then either queues the message for a batch send
 * or builds a success result. With writetofile it only writes the full request XML. Any exception
 * raised along this path leaves process wrapped by ExceptionWrapper.
 */
package CalnoFen;

public class BillPaymentCreditCardAddRequest extends BillPaymentMod implements DataSourceOperation {

    @Override
    protected int getMode() {
        return 0;
    }

    @Override
    public void process(QbRequest qbRequest) throws ProcessingException {
        RequestContext requestContext = new RequestContext(qbRequest);
        try {
            processRequest(qbRequest, requestContext);
        } catch (Exception processException) {
            throw ExceptionWrapper.wrap((Throwable) processException);
        }
    }

    @Override
    public String getName() {
        return "";
    }

    private void processRequest(QbRequest qbRequest, RequestContext requestContext) throws ProcessingException {
        setPaymentFields(qbRequest, requestContext, "creditcard");
        if(StringUtils.equalsIgnoreCase(qbRequest.getValue("isBatchRequest"), "true")){
	    	requestContext.setBatchMode(1);
	   }
        logRequestXml(qbRequest, "BillPaymentCreditCardAdd", null);

        if (StringUtils.isEmpty(qbRequest.getValue("writetofile"))) {
            try {
				writeFullResponse(qbRequest, requestContext);
			} catch (Exception e) {
				throw ExceptionWrapper.wrap((Throwable) e);
			}finally {
        		// The finally block logs the request XML even when writeFullResponse throws.
        		logRequestXml(qbRequest,null,requestContext.getRequestXml());
        	}
            logResponseXml(qbRequest, "BillPaymentCreditCardAdd", null);
            writeCustomFields(qbRequest, requestContext);
			if(StringUtils.equalsIgnoreCase( qbRequest.getValue("isBatchRequest"), "true")) {
				String tempstrValue = requestContext.getRequestXml();
				// Keeps the text from the opening BillPaymentCreditCardAddRq tag up to, but not
				// including, the closing QBXMLMsgsRq tag, so the aggregate holds only the message
				// element; substring throws if either tag is absent.
				String value = tempstrValue.substring(  tempstrValue.indexOf("<BillPaymentCreditCardAddRq>"),  tempstrValue.indexOf("</QBXMLMsgsRq>"));
				
        		qbRequest.setValue( "QBBatchRequestAggregate",value);
        		qbRequest.send();
        	}else {
            buildRequest(qbRequest, requestContext, "Add BillPayment Success.");
        }
        } else {
            requestContext.setOption("FullRequest=True");
            writeRequest(qbRequest, requestContext.getRequestXml());
        }
    }


}
