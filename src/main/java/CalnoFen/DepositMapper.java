/*
 * Copies request parameters onto a DepositTxn and writes the transaction's fields back out as
 * output values. applyRequestParams sets the header fields and then hands off to applyLineItems.
 * applyLineItems either rebuilds the line items (mode 0) or edits them one by one (mode 1).
 * writeResponseWithPrefix sends the header and lines either as one row or as one row per line
 * item. applyCustomFields and the four execute methods each call a prepare method on the
 * transaction before RequestExecutor.execute runs it.
 */
package CalnoFen;

import java.util.Vector;

public class DepositMapper extends BaseQueryProcessor {
  /**
   * Output column descriptors for this mapper, with the inherited customFieldOutputDoc descriptors
   * appended after the fixed deposit columns.
   */
  public final static String OUTPUT_SPEC = "<output name=id           \t                 desc='ID of the Deposit.'/>"
      + "<output name=cashbackaccount           \t   desc='Account reference to the bank or credit card company.'/>"
      + "<output name=cashbackaccountid          \t   desc='Account reference to the bank or credit card company.'/>"
      + "<output name=cashbackamount           \t     desc='Cash Back Amount.'/>"
      + "<output name=cashbackid           \t         desc='Id of the cash back transaction.'/>"
      + "<output name=cashbackmemo           \t       desc='Additional info for the cash back transaction'/>"
      + "<output name=deposittoaccount           \t   desc='Account to deposit funds to'/>"
      + "<output name=deposittoaccountid          \t desc='Account to deposit funds to'/>"
      + "<output name=memo           \t               desc='Memo to appear on internal reports only.'/>"
      + "<output name=totaldeposit           \t       desc='The total of the deposit.'/>"
      + "<output name=date           \t               desc='Date of transaction.'/>"
      + "<output name=txnnumber                      desc='The transaction number.'/>"
      + "<output name=currencyname                   desc='The name of the type of currency being used.'/>"
      + "<output name=currencyid                     desc='The unique id of the type of currency being used.'/>"
      + "<output name=exchangerate                   desc='Indicates the exchange rate for the transaction.' />"
      + "<output name=timecreated                    desc='The time the vendor was created.'/>"
      + "<output name=timemodified                   desc='The time the vendor was modified.'/>"
      + customFieldOutputDoc;

  /**
   * A header field is set only when its parameter has a value, so an omitted parameter leaves
   * whatever the transaction already holds. Amounts pass through truncateDecimals with 2 places
   * and the date through toQbDate. Line items are applied only after every header field has been
   * handled.
   */
  protected void applyRequestParams(QbRequest params, DepositTxn transaction) throws ProcessingException {
    String accountValue = params.getValue("cashbackaccount");
    if (hasValue(accountValue)) {
      transaction.setCashBackAccount(accountValue);
    }
    String accountIdValue = params.getValue("cashbackaccountid");
    if (hasValue(accountIdValue)) {
      transaction.setCashBackAccountId(accountIdValue);
    }
    String amountValue = params.getValue("cashbackamount");
    if (hasValue(amountValue)) {
      transaction.setCashBackAmount(truncateDecimals(amountValue, 2));
    }
    String memoValue = params.getValue("cashbackmemo");
    if (hasValue(memoValue)) {
      transaction.setCashBackMemo(memoValue);
    }
    String depositToAccountValue = params.getValue("deposittoaccount");
    if (hasValue(depositToAccountValue)) {
      transaction.setDepositToAccount(depositToAccountValue);
    }
    String depositToAccountIdValue = params.getValue("deposittoaccountid");
    if (hasValue(depositToAccountIdValue)) {
      transaction.setDepositToAccountId(depositToAccountIdValue);
    }
    String depositMemoValue = params.getValue("memo");
    if (hasValue(depositMemoValue)) {
      transaction.setMemo(depositMemoValue);
    }
    String txnDateValue = params.getValue("date");
    if (hasValue(txnDateValue)) {
      transaction.setTxnDate(toQbDate(txnDateValue));
    }
    String currencyNameValue = params.getValue("currencyname");
    if (hasValue(currencyNameValue)) {
      // The currency and exchange-rate fields have no setters and are passed as "Key=value" config
      // strings; for example, currencyname "Euro" becomes config("CurrencyName=Euro").
      transaction.config("CurrencyName=" + currencyNameValue);
    }
    String currencyIdValue = params.getValue("currencyid");
    if (hasValue(currencyIdValue)) {
      transaction.config("CurrencyId=" + currencyIdValue);
    }
    String exchangeRateValue = params.getValue("exchangerate");
    if (hasValue(exchangeRateValue)) {
      transaction.config("ExchangeRate=" + exchangeRateValue);
    }
    applyLineItems(params, transaction);
  }

  /**
   * The number of request entries processed depends on the mode: in mode 1 it is the count of
   * item_behavior values, and in mode 0 it comes from the request document. In any other mode
   * lineCount stays 0 and no line is touched. After the loop, mode 1 can remove lines the request
   * did not mention, and it refuses to leave the transaction with no lines.
   */
  private void applyLineItems(QbRequest params, DepositTxn transaction) throws ProcessingException {
    String[] existingLineIds = null;
    int lineCount = 0;
    // Taken before any line changes, so the final check can tell whether the transaction started
    // with lines.
    int originalLineCount = transaction.getLineCount();
    // mode 1: existing lines are updated, added or deleted according to item_behavior
    if (getMode() == 1) {
      // Snapshot of the line ids before any edit. Later adds and removals shift the indexes, so
      // the absent-line pass works from these ids instead.
      existingLineIds = new String[transaction.getLineCount()];
      for (int idx = 0; idx < transaction.getLineCount(); idx++) {
        existingLineIds[idx] = transaction.getLineId(idx);
      }
      // Entries past the count of item_behavior values are never read, even if other item fields
      // have more values.
      lineCount = params.getCount("item_behavior");
    }
    else if (getMode() == 0) {
      Bridge requestDoc = params.createRequest();
      // The line count is the largest value getAttributeInt returns for any child matching
      // "item*", not the number of children; values 1, 3 and 2 give 3 lines. With no such children
      // the count is 0 and the transaction is left with no lines.
      String[] lineChildren = requestDoc.listChildren("item*");
      lineCount = 0;
      for (int idx = 0; idx < lineChildren.length; idx++) {
        if (requestDoc.getAttributeInt(lineChildren[idx]) > lineCount) {
          lineCount = requestDoc.getAttributeInt(lineChildren[idx]);
        }
      }
      // Mode 0 rebuilds from scratch, so each new line is added at the index equal to its loop
      // index.
      transaction.clearLines();
    }
    String lineIdList = "";
    for (int idx = 0; idx < lineCount; idx++) {
      String accountValue = params.getText("itemaccount", idx);
      String accountIdValue = params.getText("itemaccountid", idx);
      String amountValue = params.getText("itemamount", idx);
      String checkNumberValue = params.getText("itemchecknumber", idx);
      String classValue = params.getText("itemclass", idx);
      String classIdValue = params.getText("itemclassid", idx);
      String entityValue = params.getText("itementityname", idx);
      String entityIdValue = params.getText("itementityid", idx);
      String lineMemoValue = params.getText("itemmemo", idx);
      String paymentTxnIdValue = params.getText("itempaymentid", idx);
      String paymentTxnLineIdValue = params.getText("itempaymentlineid", idx);
      String paymentMethodValue = params.getText("itempaymentmethod", idx);
      String paymentMethodIdValue = params.getText("itempaymentmethodid", idx);
      String lineIdValue = params.getText("itemlineid", idx);
      String behavior = params.getText("item_behavior", idx);
      // In mode 0 the loop index is the right target because the lines were cleared and are added
      // in order. In mode 1 the update path replaces it with the matched index and the add path
      // with the new last index.
      int detailIndex = idx;
      if (getMode() == 1) {
        if (StringUtils.isEmpty(behavior)) {
          // This abort leaves every change made to earlier lines in place on the transaction
          // object.
          throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for Update items.", "item_behavior");
        }
        // Any behavior other than ADD (compared case-insensitively) needs an existing line, and
        // that includes an unrecognised word, which then goes down the update path.
        if (!behavior.toUpperCase().equals("ADD")) {
          if (StringUtils.isEmpty(lineIdValue)) {
            throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for update or delete line items.", "itemlineid");
          }
          // Builds a comma-terminated list such as "A1,B2,". Ids of deleted lines are included
          // too, so the absent-line pass does not treat them as missing.
          lineIdList = lineIdList + lineIdValue + ",";
          int matchIndex;
          // Linear search by getLineId. If nothing matches, matchIndex ends equal to getLineCount
          // and error 393220 is thrown.
          for (matchIndex = 0; matchIndex < transaction.getLineCount(); matchIndex++) {
            if (lineIdValue.equals(transaction.getLineId(matchIndex))) {
              detailIndex = matchIndex;
              break;
            }
          }
          if (matchIndex == transaction.getLineCount()) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "The line item of lineid {0} can not be found.", lineIdValue);
          }
        }
        else {
          // New lines get the id "-1" and are appended, so their index is the line count before
          // addLine.
          lineIdValue = "-1";
          detailIndex = transaction.getLineCount();
          transaction.addLine();
        }
        // A deleted line gets no field updates; continue skips the setters below.
        if (behavior.toUpperCase().equals("DELETE")) {
          transaction.removeLine(detailIndex);
          continue;
        }
        transaction.setLineId(detailIndex, lineIdValue);
      }
      else if (getMode() == 0) {
        transaction.addLine();
      }
      // Blank values never overwrite a line's field, so an update changes only the fields the
      // request supplies.
      if (!StringUtils.isEmpty(accountValue)) {
        transaction.setLineAccount(detailIndex, accountValue);
      }
      if (!StringUtils.isEmpty(accountIdValue)) {
        transaction.setLineAccountId(detailIndex, accountIdValue);
      }
      if (!StringUtils.isEmpty(amountValue)) {
        transaction.setLineAmount(detailIndex, truncateDecimals(amountValue, 2));
      }
      if (!StringUtils.isEmpty(entityValue)) {
        transaction.setLineEntity(detailIndex, entityValue);
      }
      if (!StringUtils.isEmpty(entityIdValue)) {
        transaction.setLineEntityId(detailIndex, entityIdValue);
      }
      if (hasValue(checkNumberValue)) {
        transaction.setLineCheckNumber(detailIndex, checkNumberValue);
      }
      if (hasValue(classValue)) {
        transaction.setLineClass(detailIndex, classValue);
      }
      if (hasValue(classIdValue)) {
        transaction.setLineClassId(detailIndex, classIdValue);
      }
      if (hasValue(lineMemoValue)) {
        transaction.setLineMemo(detailIndex, lineMemoValue);
      }
      if (hasValue(paymentTxnIdValue)) {
        transaction.setLinePaymentTxnId(detailIndex, paymentTxnIdValue);
      }
      if (hasValue(paymentTxnLineIdValue)) {
        transaction.setLinePaymentTxnLineId(detailIndex, paymentTxnLineIdValue);
      }
      if (hasValue(paymentMethodValue)) {
        transaction.setLinePaymentMethod(detailIndex, paymentMethodValue);
      }
      if (hasValue(paymentMethodIdValue)) {
        transaction.setLinePaymentMethodId(detailIndex, paymentMethodIdValue);
      }
    }
    // Runs only when deleteabsentlines contains "depositlineitems", ignoring case. Lines added in
    // this call are not in the snapshot, so they always survive.
    if (getMode() == 1 && !StringUtils.isEmpty(params.getValue("deleteabsentlines")) && params.getValue("deleteabsentlines").toLowerCase().contains("depositlineitems")) {
      for (int idx = 0; idx < existingLineIds.length; idx++) {
        String lineId = existingLineIds[idx];
        // Both sides are wrapped in commas so that only a whole id matches. With the list
        // ",A1,AB2,", the search for ",B2," fails and the line with id B2 is removed; without the
        // commas "B2" would match inside "AB2".
        if (("," + lineIdList).indexOf("," + lineId + ",") == -1) {
          for (int subIdx = 0; subIdx < transaction.getLineCount(); subIdx++) {
            // The absent line is found by getLineRefId, not getLineId, and only the first match is
            // removed.
            if (lineId.equals(transaction.getLineRefId(subIdx))) {
              transaction.removeLine(subIdx);
              break;
            }
          }
        }
      }
    }
    // Applies only when the transaction had lines to begin with; one that started with none may
    // end with none.
    if (getMode() == 1 && transaction.getLineCount() == 0 && originalLineCount != 0) {
      throw ErrorFactory.create(393220, ErrorCategory.SQL,
          "You may not delete the last Line Item in a Transaction. If you need to delete the transaction, "
              + "perform a delete using the Transaction Id.");
    }
  }

  protected void writeResponse(QbRequest params, DepositTxn transaction) throws ProcessingException {
    // An empty selection makes writeTxnFields write every field group.
    writeSelectedResponse(params, transaction, new Vector<String>());
  }

  protected void writeSelectedResponse(QbRequest params, DepositTxn transaction, Vector<String> selectedFields) throws ProcessingException {
    writeResponseWithPrefix(params, transaction, "", selectedFields);
  }

  /**
   * When outputitem is "lineitem", writeLineItems sends one row per line with the header fields
   * repeated, so a transaction with no lines sends nothing. Otherwise the header and every line go
   * into a single row that is sent once. In both cases rows@next is set to rowPrefix just before
   * each send.
   */
  protected void writeResponseWithPrefix(QbRequest params, DepositTxn transaction, String rowPrefix, Vector<String> selectedFields) throws ProcessingException {
    logResponseXml(params, null, transaction.getResponse());
    String outputItem = params.getValue("outputitem");
    if (!StringUtils.isEmpty(outputItem) && outputItem.equals("lineitem")) {
      writeLineItems(params, transaction, true, rowPrefix, selectedFields);
    }
    else {
      writeTxnFields(params, transaction, selectedFields);
      writeLineItems(params, transaction, false, rowPrefix, selectedFields);
      params.setValue("rows@next", rowPrefix);
      params.send();
    }
  }

  private void writeTxnFields(QbRequest params, DepositTxn transaction, Vector<String> selectedFields) throws ProcessingException {
    int fieldCount = selectedFields.size();
    // Each group is written when no selection is given or when its element name is in the
    // selection.
    if (fieldCount == 0 || selectedFields.contains("CashBackInfoRet")) {
      params.setValue("cashbackaccount", transaction.getCashBackAccount());
      params.setValue("cashbackaccountid", transaction.getCashBackAccountId());
      if (!StringUtils.isEmpty(transaction.getCashBackAmount())) {
        params.setValue("cashbackamount", transaction.getCashBackAmount());
      }
      params.setValue("cashbackid", transaction.getCashBackId());
      params.setValue("cashbackmemo", transaction.getCashBackMemo());
    }
    if (fieldCount == 0 || selectedFields.contains("DepositToAccountRef")) {
      params.setValue("deposittoaccountid", transaction.getDepositToAccountId());
      params.setValue("deposittoaccount", transaction.getDepositToAccount());
    }
    if (fieldCount == 0 || selectedFields.contains("CurrencyRef")) {
      params.setValue("currencyid", transaction.config("CurrencyId"));
      params.setValue("currencyname", transaction.config("CurrencyName"));
    }
    if (fieldCount == 0 || selectedFields.contains("TxnID")) {
      params.setValue("id", transaction.getTxnId());
    }
    if (fieldCount == 0 || selectedFields.contains("Memo")) {
      params.setValue("memo", transaction.getMemo());
    }
    if (fieldCount == 0 || selectedFields.contains("DepositTotal") && !StringUtils.isEmpty(transaction.getDepositTotal())) {
      params.setValue("totaldeposit", transaction.getDepositTotal());
    }
    if (fieldCount == 0 || selectedFields.contains("TxnNumber")) {
      params.setValue("txnnumber", transaction.config("TransactionNumber"));
    }
    if (fieldCount == 0 || selectedFields.contains("ExchangeRate") && !StringUtils.isEmpty(transaction.config("ExchangeRate"))) {
      params.setValue("exchangerate", "" + transaction.config("ExchangeRate"));
    }
    if (fieldCount == 0 || selectedFields.contains("DepositLineRet")) {
      params.setValue("itemcount", "" + transaction.getLineCount());
    }
    if ((fieldCount == 0 || selectedFields.contains("TxnDate")) && !StringUtils.isEmpty(transaction.getTxnDate())) {
      params.setValue("date", transaction.getTxnDate());
    }
    if ((fieldCount == 0 || selectedFields.contains("TimeCreated")) && !StringUtils.isEmpty(transaction.config("TimeCreated"))) {
      params.setValue("timecreated", transaction.config("TimeCreated"));
    }
    if ((fieldCount == 0 || selectedFields.contains("TimeModified")) && !StringUtils.isEmpty(transaction.config("TimeModified"))) {
      params.setValue("timemodified", transaction.config("TimeModified"));
    }
    // The raw DepositLineRet blocks are added only when IncludeLineItems parses as true (default
    // false) and the transaction has at least one line.
    if ((fieldCount == 0 || selectedFields.contains("DepositLineRet")) && StringUtils.toBoolean(params.getValue("IncludeLineItems"), false) && transaction.getLineCount() > 0) {
      params.setValue("ItemAggregate", extractTagBlocks(transaction.getResponse(), "DepositLineRet"));
    }
    // Custom field outputs are stored whatever the selection holds.
    storeCustomFieldOutputs(params, transaction.getResponse());
  }

  /**
   * In per-item mode every line is written at entry index 0 and sent at once. Otherwise outputRow
   * is incremented before first use, so the lines land at indexes 1 to n; three lines go to rows
   * 1, 2 and 3, with index 0 left for the header.
   */
  private void writeLineItems(QbRequest params, DepositTxn transaction, boolean rowPerItem, String rowPrefix, Vector<String> selectedFields) throws ProcessingException {
    int outputRow = 0;
    for (int idx = 0; idx < transaction.getLineCount(); idx++) {
      if (rowPerItem) {
        outputRow = 0;
      }
      else {
        outputRow++;
      }
      params.addEntry("itemaccount", transaction.getLineAccount(idx), outputRow);
      params.addEntry("itemaccountid", transaction.getLineAccountId(idx), outputRow);
      params.addEntry("itemlineid", transaction.getLineId(idx), outputRow);
      if (!StringUtils.isEmpty(transaction.getLineAmount(idx))) {
        params.addEntry("itemamount", transaction.getLineAmount(idx), outputRow);
      }
      params.addEntry("itemchecknumber", transaction.getLineCheckNumber(idx), outputRow);
      params.addEntry("itemclass", transaction.getLineClass(idx), outputRow);
      params.addEntry("itemclassid", transaction.getLineClassId(idx), outputRow);
      params.addEntry("itementityname", transaction.getLineEntity(idx), outputRow);
      params.addEntry("itementityid", transaction.getLineEntityId(idx), outputRow);
      params.addEntry("itemmemo", transaction.getLineMemo(idx), outputRow);
      params.addEntry("itempaymentid", transaction.getLinePaymentTxnId(idx), outputRow);
      params.addEntry("itempaymentlineid", transaction.getLinePaymentTxnLineId(idx), outputRow);
      params.addEntry("itempaymentmethod", transaction.getLinePaymentMethod(idx), outputRow);
      params.addEntry("itempaymentmethodid", transaction.getLinePaymentMethodId(idx), outputRow);
      params.addEntry("itemrefid", transaction.getLineRefId(idx), outputRow);
      // TxnType has no dedicated getter and is read through the generic getLine with the "Deposit"
      // element name.
      params.addEntry("itemtxntype", transaction.getLine("Deposit", idx, "TxnType"), outputRow);
      if (rowPerItem) {
        writeTxnFields(params, transaction, selectedFields);
        params.setValue("rows@next", rowPrefix);
        params.send();
      }
    }
  }

  /**
   * IncludeRetElements is set before any execution, and the id is read once so both executions use
   * the same TxnID. With no customfield_name entries nothing runs. Otherwise the transaction is
   * executed once by id, and then again only if at least one named field was added. A field with a
   * blank name is skipped, and a missing value is sent as "".
   */
  protected void applyCustomFields(QbRequest params, DepositTxn transaction) throws ProcessingException {
    int customFieldCount = params.getCount("customfield_name");
    boolean hasPendingCustomFields = false;
    transaction.config("IncludeRetElements=TxnID,EditSequence,DataExtRet");
    String txnId = transaction.getTxnId();
    if (customFieldCount > 0) {
      executeWithId(params, transaction, txnId);
    }
    for (int idx = 0; idx < customFieldCount; idx++) {
      String fieldName = params.getText("customfield_name", idx);
      if (!StringUtils.isEmpty(fieldName)) {
        String fieldValue = params.getText("customfield_value", idx);
        if (fieldValue == null) {
          fieldValue = "";
        }
        transaction.addCustomField(fieldName, fieldValue);
        hasPendingCustomFields = true;
      }
    }
    if (hasPendingCustomFields) {
      executeWithId(params, transaction, txnId);
    }
  }

  /**
   * The four execute methods differ only in which prepare method sets up the transaction; each
   * passes null as the third argument to RequestExecutor.execute.
   */
  protected void executeDefault(QbRequest params, DepositTxn transaction) throws ProcessingException {
    transaction.prepareDefault();
    RequestExecutor.execute(transaction, params, null);
  }

  protected void executeWithId(QbRequest params, DepositTxn transaction, String txnId) throws ProcessingException {
    transaction.prepareWithId(txnId);
    RequestExecutor.execute(transaction, params, null);
  }

  protected void executeAlt(QbRequest params, DepositTxn transaction) throws ProcessingException {
    transaction.prepareAlt();
    RequestExecutor.execute(transaction, params, null);
  }

  protected void executeFinal(QbRequest params, DepositTxn transaction) throws ProcessingException {
    transaction.prepareFinal();
    RequestExecutor.execute(transaction, params, null);
  }
}
