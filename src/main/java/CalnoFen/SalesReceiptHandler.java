package CalnoFen;

public class SalesReceiptHandler extends SalesReceiptMapper implements DataSourceOperation {
   @Override
   public void process(QbRequest request) throws ProcessingException {
      ResultItem receipt = new ResultItem(request);

      try {
         this.buildSalesReceipt(request, receipt);
      } catch (Exception e) {
         throw ExceptionWrapper.wrap((Throwable) e);
      }
   }

   @Override
   public String getName() {
      return "";
   }

   private void buildSalesReceipt(QbRequest request, ResultItem receipt) throws ProcessingException {
      CustomerRequest customerRequest = new CustomerRequest(request);
      String customerName = request.getValue("customername");
      String customerId = request.getValue("customerid");
      if(StringUtils.equalsIgnoreCase(request.getValue("isBatchRequest"), "true")) {
         this.applyLookupResult(customerRequest, request, StringUtils.defaultIfEmpty(customerId, customerName));
      }

      this.logRequestXml(request, "CustomerQuery", null);

      try {
         if(!StringUtils.isEmpty(customerName)) {
            this.applyCustomerSecondaryValue(request, customerRequest, customerName);
            receipt.setCustomerName(customerName);
         } else if(!StringUtils.isEmpty(customerId)) {
            this.applyCustomerPrimaryValue(request, customerRequest, customerId);
            receipt.setCustomerId(customerId);
         }
      } catch (Exception e) {
         throw ExceptionWrapper.wrap((Throwable) e);
      } finally {
         this.logRequestXml(request, null, customerRequest.getRequestXml());
      }

      this.logResponseXml(request, "CustomerQuery", customerRequest.getResponseXml());
      receipt.setBillingAddress(this.buildAddress(request, "billing", customerRequest.getBillingAddress()));
      receipt.setShippingAddress(this.buildAddress(request, "shipping", customerRequest.getShippingAddress()));
      this.populateHeader(request, receipt);
      this.populateLines(request, receipt);
      if(StringUtils.equalsIgnoreCase(request.getValue("isBatchRequest"), "true")) {
         receipt.setBatchMode(1);
      }

      this.logRequestXml(request, "SalesReceiptAdd", null);
      if(StringUtils.isEmpty(request.getValue("writetofile"))) {
         try {
            this.initRequest(request, receipt);
         } catch (Exception e) {
            throw ExceptionWrapper.wrap((Throwable) e);
         } finally {
            this.logRequestXml(request, null, receipt.getRequestXml());
         }

         this.logResponseXml(request, "SalesReceiptAdd", null);
         this.setCustomFields(request, receipt);
         if(StringUtils.equalsIgnoreCase(request.getValue("isBatchRequest"), "true")) {
            // batch requests collect the SalesReceiptAddRq body instead of sending it now
            String requestXml = receipt.getRequestXml();
            request.setValue("QBBatchRequestAggregate", requestXml.substring(requestXml.indexOf("<SalesReceiptAddRq>"), requestXml.indexOf("</QBXMLMsgsRq>")));
            request.send();
         } else {
            this.fillRecord(request, receipt);
         }
      } else {
         receipt.addOption("FullRequest=True");
         this.writeRequestToFile(request, receipt.getRequestXml());
      }

   }

   @Override
   protected int getMode() {
      return 0;
   }
}
