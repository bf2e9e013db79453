/*
 * Builds and dispatches a time-tracking add request. process wraps any failure from
 * executeRequest. executeRequest applies the input parameters and then either sends the request,
 * or writes the full request XML to a file when a writetofile value is present. A batch request is
 * switched to mode 1 and, instead of filling outputs, stores its request fragment for aggregation
 * and calls send.
 */
package CalnoFen;

public class TimeTrackingAddHandler extends TimeTrackingMapper implements DataSourceOperation {
   @Override
   public void process(QbRequest request) throws ProcessingException {
      QbRequestBuilder builder = new QbRequestBuilder(request);

      try {
         this.executeRequest(request, builder);
      } catch (Exception e) {
         throw ExceptionWrapper.wrap((Throwable)e);
      }
   }

   @Override
   public String getName() {
      return "";
   }

   private void executeRequest(QbRequest request, QbRequestBuilder builder) throws ProcessingException {
      this.applyInputParams(request, builder);
      // The comparison ignores case, so a value of TRUE also marks a batch request.
      if (StringUtils.equalsIgnoreCase(request.getValue("isBatchRequest"), "true")) {
         builder.setMode(1);
      }

      this.logRequestXml(request, "TimeTrackingAdd", null);
      if (StringUtils.isEmpty(request.getValue("writetofile"))) {
         try {
            this.applyVoidRequest(request, builder);
         } catch (Exception e) {
            throw ExceptionWrapper.wrap((Throwable)e);
         } finally {
            // The request XML is logged even when the void request fails.
            this.logRequestXml(request, null, builder.getRequestXml());
         }

         this.logResponseXml(request, "TimeTrackingAdd", null);
         this.applyCustomFields(request, builder);
         if (StringUtils.equalsIgnoreCase(request.getValue("isBatchRequest"), "true")) {
            String requestXml = builder.getRequestXml();
            // The stored fragment runs from the opening TimeTrackingAddRq tag up to, but not
            // including, the closing QBXMLMsgsRq tag.
            int start = requestXml.indexOf("<TimeTrackingAddRq>");
            int end = requestXml.indexOf("</QBXMLMsgsRq>");
            request.setValue("QBBatchRequestAggregate", requestXml.substring(start, end));
            request.send();
         } else {
            this.fillAllOutputParams(request, builder);
         }
      } else {
         builder.addConfig("FullRequest=True");
         this.writeRequestToFile(request, builder.getRequestXml());
      }

   }

   @Override
   protected int getMode() {
      return 0;
   }
}
