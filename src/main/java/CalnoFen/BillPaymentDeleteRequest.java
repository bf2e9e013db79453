/*
 * Handles a bill-payment delete request by reading the id, running a step logged as
 * BillPaymentCreditCardQuery and then a step logged as TxnDel through inherited helpers, and
 * finally echoing the id with a success flag. Request and response XML are logged around each
 * step, and any failure is rethrown through ExceptionWrapper as a ProcessingException.
 */
package CalnoFen;

public class BillPaymentDeleteRequest extends BillPaymentMod implements RequestHandler {
  @Override
  public String getName() {
    return "";
  }

  @Override
  public void process(QbRequest requestparams)
      throws ProcessingException {
    RequestContext requestcontext = new RequestContext(requestparams);
    try {
      deleteBillPayment(requestparams, requestcontext);
      return;
    } catch (Exception exception) {
      throw ExceptionWrapper.wrap(exception);
    }
  }

  private void deleteBillPayment(QbRequest requestparams, RequestContext requestcontext)
      throws ProcessingException {
    requestcontext.setMode(1);
    String s = requestparams.getValue("id");
    // An empty or missing id stops the request before any logging or remote step runs.
    if (StringUtils.isEmpty(s)) {
      throw ErrorFactory.create(0x60002, ErrorCategory.SQL, "Please enter the ID of the {0} you want to delete.", "BillPayment");
    }
    logRequestXml(requestparams, "BillPaymentCreditCardQuery", null);
    try {
      writeResponseByTxnId(requestparams, requestcontext, s);
    } catch (Exception exception) {
      throw ExceptionWrapper.wrap(exception);
    } finally {
      // The finally block logs the built request XML even when the step throws, so the log still
      // shows what was prepared.
      logRequestXml(requestparams, null, requestcontext.getRequestXml());
    }
    logResponseXml(requestparams, "BillPaymentCreditCardQuery", requestcontext.getResponseXml());
    logRequestXml(requestparams, "TxnDel", null);
    try {
      writeLineItems(requestparams, requestcontext);
    } catch (Exception exception1) {
      throw ExceptionWrapper.wrap(exception1);
    } finally {
      logRequestXml(requestparams, null, requestcontext.getRequestXml());
    }
    logResponseXml(requestparams, "TxnDel", requestcontext.getResponseXml());
    // The id and success flag are sent only after both steps have completed without throwing.
    requestparams.setValue("id", s);
    requestparams.setValue("success", "true");
    requestparams.send();
  }

}
