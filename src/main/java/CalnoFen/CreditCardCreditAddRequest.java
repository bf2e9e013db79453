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
  public void process(RequestParams requestparams)
      throws RequestException {
    CreditCardCreditTxn creditcardcredittxn = new CreditCardCreditTxn(requestparams);
    try {
      processItemLines(requestparams, creditcardcredittxn);
      return;
    } catch (Exception exception) {
      throw ErrorUtils.wrap(exception);
    }
  }

  private void processItemLines(RequestParams requestparams, CreditCardCreditTxn creditcardcredittxn)
      throws RequestException {
    populateTxnFields(requestparams, creditcardcredittxn);
    if (TextUtils.areEqual(requestparams.getValue("isBatchRequest"), "true"))
      creditcardcredittxn.setMode(1);
    logRequest(requestparams, "CreditCardCreditAdd", null);
    if (TextUtils.isEmpty(requestparams.getValue("writetofile"))) {
      try {
        prepareCreateRequest(requestparams, creditcardcredittxn);
      } catch (Exception exception) {
        throw ErrorUtils.wrap(exception);
      } finally {
        logRequest(requestparams, null, creditcardcredittxn.getRequestXml());
      }
      logResponse(requestparams, "CreditCardCreditAdd", null);
      applyCustomFields(requestparams, creditcardcredittxn);
      if (TextUtils.areEqual(requestparams.getValue("isBatchRequest"), "true")) {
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
      writeToFile(requestparams, creditcardcredittxn.getRequestXml());
    }
  }
}
