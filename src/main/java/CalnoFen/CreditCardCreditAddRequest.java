/*
 * Builds a credit card credit add request from the request parameters and ends it in one of three
 * ways: written to a file when writetofile is set, returned as a batch fragment when
 * isBatchRequest is true, or written out otherwise. Errors from the preparation step are rethrown
 * via ExceptionWrapper, and the request XML is logged even when that step fails.
 */
package CalnoFen;

public class CreditCardCreditAddRequest extends QbTxnOutputAdapter implements RequestHandler {
  @Override
  public String getName() {
    return "";
  }

  @Override
  protected int getMode() {
    return 0;
  }

  @Override
  public void process(QbRequest requestparams)
      throws ProcessingException {
    CreditCardCreditTxn creditcardcredittxn = new CreditCardCreditTxn(requestparams);
    try {
      processItemLines(requestparams, creditcardcredittxn);
      return;
    } catch (Exception exception) {
      throw ExceptionWrapper.wrap(exception);
    }
  }

  private void processItemLines(QbRequest requestparams, CreditCardCreditTxn creditcardcredittxn)
      throws ProcessingException {
    populateTxnFields(requestparams, creditcardcredittxn);
    // Batch mode is set before the request is prepared, so mode 1 is already in effect when the
    // XML is built and later cut up.
    if (StringUtils.equalsIgnoreCase(requestparams.getValue("isBatchRequest"), "true"))
      creditcardcredittxn.setMode(1);
    logRequestXml(requestparams, "CreditCardCreditAdd", null);
    // Any non-empty writetofile value takes the file branch, which skips preparation, custom
    // fields and normal output.
    if (StringUtils.isEmpty(requestparams.getValue("writetofile"))) {
      try {
        prepareCreateRequest(requestparams, creditcardcredittxn);
      } catch (Exception exception) {
        throw ExceptionWrapper.wrap(exception);
      } finally {
        logRequestXml(requestparams, null, creditcardcredittxn.getRequestXml());
      }
      logResponseXml(requestparams, "CreditCardCreditAdd", null);
      applyCustomFields(requestparams, creditcardcredittxn);
      if (StringUtils.equalsIgnoreCase(requestparams.getValue("isBatchRequest"), "true")) {
        // The substring keeps everything from the opening CreditCardCreditAddRq tag up to, but not
        // including, the closing QBXMLMsgsRq tag; if either tag is absent, indexOf gives -1 and
        // substring throws.
        String s = creditcardcredittxn.getRequestXml();
        // Only the message body goes into the batch aggregate
        s = s.substring(s.indexOf("<CreditCardCreditAddRq>"), s.indexOf("</QBXMLMsgsRq>"));
        requestparams.setValue("QBBatchRequestAggregate", s);
        requestparams.send();
      } else {
        writeOutput(requestparams, creditcardcredittxn);
      }
    } else {
      creditcardcredittxn.addParameter("FullRequest=True");
      writeRequestToFile(requestparams, creditcardcredittxn.getRequestXml());
    }
  }
}
