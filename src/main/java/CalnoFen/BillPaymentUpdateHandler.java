/*
 * Runs a BillPayment update in two round trips: it loads the existing payment by ID, builds a
 * modify request from it, sends that request, and writes the result and a success status. process
 * sets up a RequestContext, which carries the phase, config and request/response XML through every
 * step. Each request is logged before it is sent, and logged again with its final XML in a finally
 * block, so the log holds it even when the call fails. Any failure is rethrown through
 * ExceptionWrapper.
 */
package CalnoFen;

public class BillPaymentUpdateHandler extends BillPaymentMod implements DataSourceOperation {
   @Override
   public String getName() {
      return "";
   }

   @Override
   public void process(QbRequest request) throws ProcessingException {
      RequestContext context = new RequestContext(request);

      try {
         // Rejects requests whose qbxmlversion is below the 6.0 this operation needs, before
         // anything is sent.
         this.checkVersion(request.getValue("qbxmlversion"), 6.0);
         context.setPhase(1);
         this.updateBillPayment(request, context);
      } catch (Exception e) {
         throw ExceptionWrapper.wrap((Throwable)e);
      }
   }

   @Override
   protected int getMode() {
      return 1;
   }

   /** The kind of payment modified: "check" ("creditcard" for qbUpdateBillPaymentCreditCard). */
   protected String getPaymentKind() {
      return "check";
   }

   private void updateBillPayment(QbRequest request, RequestContext context) throws ProcessingException {
      this.checkVersion(request.getValue("qbxmlversion"), 6.0);
      // Overrides the phase set in process: "creditcard" gives 1, and anything else gives 0, so
      // the "check" kind returned here runs with phase 0.
      context.setPhase(this.getPaymentKind().equals("creditcard") ? 1 : 0);
      String bpId = request.getValue("id");
      // A missing or empty id fails here, before any query or log entry is made.
      if (StringUtils.isEmpty(bpId)) {
         throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "BillPayment");
      } else {
         this.logRequestXml(request, context.getObjectName() + "Query", null);
         if (!StringUtils.isEmpty(request.getValue("includeretelements"))) {
            context.addConfig("IncludeRetElements=" + request.getValue("includeretelements"));
         }

         try {
            // The Query step fills the context with the current record, which buildModRequest then
            // uses to form the Mod request.
            this.loadById(request, context, bpId);
         } catch (Exception e) {
            throw ExceptionWrapper.wrap((Throwable)e);
         } finally {
            this.logRequestXml(request, null, context.getRequestXml());
         }

         this.logResponseXml(request, context.getObjectName() + "Query", context.getResponseXml());
         // The payment kind is passed on so the Mod request is built for checks or credit cards to
         // match getPaymentKind.
         this.buildModRequest(request, context, this.getPaymentKind());
         this.logRequestXml(request, context.getObjectName() + "Mod", null);

         try {
            this.sendModRequest(request, context);
         } catch (Exception e) {
            throw ExceptionWrapper.wrap((Throwable)e);
         } finally {
            this.logRequestXml(request, null, context.getRequestXml());
         }

         this.logResponseXml(request, context.getObjectName() + "Mod", null);
         this.writeResult(request, context);
         this.writeStatus(request, context, "Update BillPayment Success.");
      }
   }
}
