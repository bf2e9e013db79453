/*
 * Copies the inputs of a received-payment request onto a transaction target, maintains the
 * target's applied-to lines, runs read, list, modify and custom-field requests through
 * RequestExecutor, and writes the results back into the request as outputs. fillFromRequest sets
 * the header fields first and then calls updateApplyToLines, which either replaces all lines or
 * edits them by row key, depending on getMode and on whether the target already has lines. On
 * output, the three-argument writeResponse goes through fillWithFieldList to the five-argument
 * form. That form logs the response and then either sends one row per applied line or writes the
 * header once followed by every line at indexes 0 to n-1.
 */
package CalnoFen;

import java.util.Vector;

public class ReceivePaymentHandler extends BaseQueryProcessor {

    /**
     * The declared outputs, followed by customFieldOutputDoc. The names ending in '#' are the
     * per-line values that writeAppliedLines adds with an index.
     */
    public static String outputSpec =   "<output name='unusedpayment'                     desc='This property will contain the amount of the payment that was not applied to existing invoices.' />"
                                        + "<output name='amount'                          desc='The amount of the payment received from the Customer.' />"
                                        + "<output name='autoapply'                       desc='How the payment should be applied.' />"
                                        + "<output name='appliedtoamount#'                desc='The amount to be applied.'/>"
                                        + "<output name='appliedtobalanceremaining#'      desc='The balance remaining to be applied.'/>"
                                        + "<output name='appliedtocreditappliedamount#'   desc='The credit applied amount to be applied.'/>"
                                        + "<output name='appliedtocreditmemoid#'          desc='The credit memo id to be applied.'/>"
                                        + "<output name='appliedtodiscountaccountid#'     desc='The discount account id to be applied.'/>"
                                        + "<output name='appliedtodiscountaccountname#'   desc='The discount account name to be applied.'/>"
                                        + "<output name='appliedtodiscountamount#'        desc='The discount amount to be applied.'/>"
                                        + "<output name='appliedtopaymentamount#'         desc='The credit memo id to be applied.'/>"
                                        + "<output name='appliedtorefid#'                 desc='The ref id to be applied.'/>"
                                        + "<output name='appliedtoreferencenumber#'       desc='The ref number to be applied.'/>"
                                        + "<output name='appliedtotxndate#'               desc='The txn date to be applied.'/>"
                                        + "<output name='appliedtotxntype#'               desc='The txn type to be applied.'/>"
                                        + "<output name='accountsreceivableid'            desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>"
                                        + "<output name='accountsreceivablename'          desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>"
                                        + "<output name='customerid'                      desc='The Customer id property indicates the Customer who has purchased goods or services from the company.'/>"
                                        + "<output name='customername'                    desc='The Customer name property indicates the Customer who has purchased goods or services from the company.'/>"
                                        + "<output name='deposittoaccountid'              desc='The account that the payment should be deposited to.'/>"
                                        + "<output name='deposittoaccountname'            desc='The account that the payment should be deposited to.'/>"
                                        + "<output name='paymentmethodid'                 desc='This property is used to reference an object that is already done within QuickBooks. '/>"
                                        + "<output name='paymentmethodname'               desc='This property is used to reference an object that is already done within QuickBooks. '/>"
                                        + "<output name='memo'                            desc='A memo to appear on internal reports.'/>"
                                        + "<output name='exchangerate'                    desc='The exachange rate of the payment currency to the home currency.' />"
                                        + "<output name='totalamountinhomecurrency'       desc='The total amount in home currency.' />"
                                        + "<output name='id'                              desc='An Id is an alphanumerical identifier assigned by the server whenever an object is added to QuickBooks. '/>"
                                        + "<output name='txnnumber'                       desc='The transaction number.' />"
                                        + "<output name='referencenumber'                 desc='This is the reference number assigned to a transaction. '/>"
                                        + "<output name='timecreated'                     desc='The time the payment was created.'/>"
                                        + "<output name='timemodified'                    desc='The time the payment was modified.'/>"
                                        + "<output name='date'                            desc='The date of the transaction.'/>"
                                        + customFieldOutputDoc;

    /**
     * Picks a strategy in mds. The value is 0 (rebuild) when getMode() is 0, or when it is 1 and
     * the target has no lines yet; any other case gives 1 (edit by key). For example, mode 1 on a
     * target with lines [A, B] edits, while mode 1 on an empty target rebuilds.
     */
    protected void updateApplyToLines(QbRequest params, TxnTarget txn) throws ProcessingException {
        
        // 0: the lines are replaced, 1: existing lines are edited
        int mds;
        // Holds the row keys as they were before any edit. It is filled only in edit mode and
        // stays null in rebuild mode, and it drives both the deleteabsentlines pass and the final
        // last-line check.
        String[] akList = null;
        int rowCount = params.getCount("appliedtorefid");
        if (getMode() == 0)
            mds = 0;
        else if (getMode() == 1 && txn.size() == 0)
            mds = 0;
        else
            mds = 1;

        if (mds == 1) {
            
            akList = new String[txn.size()];
            for (int i1 = 0; i1 < txn.size(); i1++) {
                akList[i1] = txn.getRowKey(i1);
            }
        }
        else if (mds == 0) {
            
            // In rebuild mode the existing lines are discarded, so the input rows alone define the
            // result.
            txn.clear();
        }

        // Collects, as a comma-joined string, the keys named by every non-ADD input row. The
        // deleteabsentlines pass later uses it to decide which original lines were mentioned.
        String aklist = "";
        
        for (int i = 0; i < rowCount; i++) {
            
            String k = params.getText("appliedtorefid", i);
            String atamount = params.getText("appliedtocreditappliedamount", i);
            String atcrdiMemoId = params.getText("appliedtocreditmemoid", i);
            String atdi=params.getText("appliedtodiscountaccountid", i);
            String atdarrname=params.getText("appliedtodiscountaccountname", i);
            String atdaramount=params.getText("appliedtodiscountamount", i);
            String parmnt=params.getText("appliedtopaymentamount", i);
            String operation = params.getText("appliedto_behavior", i);
            
            // In rebuild mode the target was cleared and one row is appended per input, so input
            // row i lands at index i. In edit mode rk is reassigned below.
            int rk = i;
            if (mds == 1) {
                
                // In edit mode every input row must carry appliedto_behavior, otherwise error
                // 393218 is raised.
                if (StringUtils.isEmpty(operation)) {
                    
                    throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for Update items.", "appliedto_behavior");
                }

                // Any operation other than ADD (compared without regard to case) looks for an
                // existing line whose key equals k. If none matches, the loop ends with x equal to
                // size and a new line is appended there. For example, with keys [A, B] and input
                // key C, x reaches 2 and the new row is index 2.
                if(!operation.toUpperCase().equals("ADD")) {

                    aklist += k + ",";
                    int x = 0;
                    for (x = 0; x < txn.size(); x++) {
                        if (txn.getRowKey(x) != null && txn.getRowKey(x).equals(k)) {
                            rk = x;
                            break;
                        }
                    }
                    
                    if (x == txn.size()) {
                        
                        rk = x;
                        txn.addRow();
                    }
                }
                else{
                    // ADD always appends a new line at the end, even when a line with the same key
                    // already exists.
                    rk=txn.size();
                    txn.addRow();
                }
                // DELETE removes the row found above and skips the setters. When the key matched
                // nothing, this removes the row that was just appended.
                if(operation.toUpperCase().equals("DELETE")){
                    txn.removeRow(rk);
                    continue;
                }
            }
            else if (mds == 0) {
                // Rebuilding lines is allowed only when autoapply is empty or exactly "Custom".
                // Otherwise error 393220 is raised on the first input row, so no error occurs when
                // there are no rows.
                String autoApply=params.getValue("autoapply");
                if(StringUtils.isEmpty(autoApply) || autoApply.equals("Custom"))
                  txn.addRow();
                else
                    throw ErrorFactory.create(393220, ErrorCategory.SQL, "AutoApply must be set to Custom if ApplyTo level details are specified when inserting a ReceivePayment!");
            }
            
            // Only inputs that pass hasValue overwrite the line, so empty inputs leave the
            // existing values of an edited line untouched. The three amounts go through
            // truncateDecimals with 2 places.
            if (hasValue(k))txn.setRowKey(rk, k);
            if (hasValue(atamount))txn.setAppliedAmount(rk, truncateDecimals(atamount, 2));
            if(hasValue(atcrdiMemoId))txn.setCreditMemoId(rk, atcrdiMemoId);
            if(hasValue(atdi))txn.setDiscountAccountId(rk, atdi);
            if(hasValue(atdarrname))txn.setDiscountAccountName(rk, atdarrname);
            if(hasValue(atdaramount))txn.setDiscountAmount(rk, truncateDecimals(atdaramount, 2));
            if(hasValue(parmnt))txn.setPaymentAmount(rk,truncateDecimals(parmnt,2));
            }

        // Runs only in edit mode, and only when deleteabsentlines contains
        // "receivepaymentlineitems" in any letter case.
        if (mds == 1 && !StringUtils.isEmpty(params.getValue("deleteabsentlines"))) {
            
            if (params.getValue("deleteabsentlines").toLowerCase().contains("receivepaymentlineitems")) {
                
                // Each original key not found in aklist is removed from the target, using its
                // first matching row. Keys that only ADD rows supplied were never put into aklist.
                for (int i = 0; i < akList.length; i++) {
                    
                    String k = akList[i];

                    if (aklist.indexOf(k) == -1) {

                        for (int x = 0; x < txn.size(); x++) {
                            if (k.equals(txn.getRowKey(x))) {
                                txn.removeRow(x);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // In mode 1, if the edits left no lines on a target that had lines before, the update is
        // rejected with error 393220.
        if (getMode() == 1 && txn.size() == 0 && akList != null && akList.length > 0) {
            
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
        }
    }

    /**
     * Copies each header input onto the target only when hasValue accepts it, so absent inputs
     * keep the target's current values. The applied-to lines are handled last.
     */
    protected void fillFromRequest(QbRequest params, TxnTarget txn) throws ProcessingException {

        String value = params.getValue("customername");
        if (hasValue(value)) txn.setCustomerName(value);

        value = params.getValue("customerid");
        if (hasValue(value)) txn.setCustomerId(value);

        value = params.getValue("amount");
        if (hasValue(value)) txn.setAmount(truncateDecimals(value, 2));

        value = params.getValue("autoapply");
        // The text is matched exactly and case-sensitively: ExistingTransactions becomes 2,
        // FutureTransactions becomes 1 and Custom becomes 3. Any other text leaves the target's
        // setting unchanged.
        if (!StringUtils.isEmpty(value)) {
            if (value.equals("ExistingTransactions")) {
                txn.setAutoApply(2);
            }
            else if (value.equals("FutureTransactions")) {
                txn.setAutoApply(1);
            }
            else if (value.equals("Custom")){
                txn.setAutoApply(3);
            }
        }

        value = params.getValue("accountsreceivableid");
        if (hasValue(value)) txn.setArAccountId(value);

        value = params.getValue("accountsreceivablename");
        if (hasValue(value)) txn.setArAccountName(value);

        value = params.getValue("deposittoaccountid");
        if (hasValue(value)) txn.setDepositAccountId(value);

        value = params.getValue("deposittoaccountname");
        if (hasValue(value)) txn.setDepositAccountName(value);

        value = params.getValue("memo");
        if (hasValue(value)) txn.setMemo(value);

        value = params.getValue("referencenumber");
        if (hasValue(value)) txn.setReferenceNumber(value);

        value = params.getValue("paymentmethodname");
        if (hasValue(value)) txn.setPaymentMethodName(value);

        value = params.getValue("paymentmethodid");
        if (hasValue(value)) txn.setPaymentMethodId(value);

        value = params.getValue("date");
        // The date input is converted through toQbDate before it is stored.
        if (hasValue(value)) txn.setDate(toQbDate(value));

        // Runs after all the header setters, so any error it raises comes after those fields have
        // already been set on the target.
        updateApplyToLines(params, txn);
    }

    protected void fillCustomFields(QbRequest parms, TxnTarget txn) throws ProcessingException {

        // The number of custom field name inputs. When it is zero, neither custom query runs.
        int count = parms.getCount("customfield_name");

        boolean changed = false;
        // Calls getExtraField with the include list text before reading the id. The id read next
        // is the one both custom queries are keyed by.
        txn.getExtraField("IncludeRetElements=TxnID,EditSequence,DataExtRet");
        String queryId = txn.getId();
        if (count > 0) {
            // The first custom query runs before any field is set, using the id captured above.
            handleCustomQuery(parms, txn, queryId);
        }

        for (int i = 0; i < count; i++) {
            String fieldname = parms.getText("customfield_name", i);
            // Entries with an empty name are skipped. A null value is stored as an empty string.
            if (!StringUtils.isEmpty(fieldname)) {
                String fieldvalue = parms.getText("customfield_value", i);
                txn.setCustomField(fieldname, fieldvalue != null ? fieldvalue : "");
                changed = true;
            }
        }

        // The second query runs only when at least one named field was set.
        if (changed) {
            handleCustomQuery(parms, txn, queryId);
        }
    }

    /**
     * Passes an empty field list, which makes writeHeaderFields write every header field. The
     * rowsName argument is not forwarded: the chain passes empty strings for both rowsName and
     * nextRowsValue.
     */
    protected void writeResponse(QbRequest params, TxnTarget txn, String rowsName) throws ProcessingException {

        fillWithFieldList(params, txn, "", new Vector<String>());
    }

    protected void fillWithFieldList(QbRequest params, TxnTarget txn, String outFields,
            Vector<String> fieldList) throws ProcessingException {

        writeResponse(params, txn, "", "", fieldList);
    }

    protected void writeResponse(QbRequest params, TxnTarget txn, String rowsName, String nextRowsValue,
            Vector<String> fieldNames) throws ProcessingException {

        // The response is logged with the target's row keys before any output value is written.
        logResponseXml(params, null, txn.getRowKeys());
        enabled = true;

        String outputItem=params.getValue("outputitem");
        // When outputitem is "applyto", writeAppliedLines sends each line itself. Otherwise the
        // header is written once, all lines are added at increasing indexes, and the paging value
        // is set afterwards.
        if (!StringUtils.isEmpty(outputItem) && outputItem.equals("applyto")) {
            writeAppliedLines(params, txn, true, nextRowsValue, fieldNames);

        }
        else {

            writeHeaderFields(params, txn, fieldNames);
            writeAppliedLines(params, txn, false, nextRowsValue, fieldNames);

            params.setValue("rows@next", nextRowsValue);
            // Sets the value named by rowsName to null after rows@next is set.
            params.setValue(rowsName, (String) null);
        }

    }

    private void writeHeaderFields(QbRequest params, TxnTarget txn, Vector<String> fieldNames) throws ProcessingException {

        // An empty field list means every header field is written. A non-empty list restricts
        // output to the fields whose names it contains.
        int fieldCount = fieldNames.size();

        if (fieldCount == 0 || fieldNames.contains("TxnID")) params.setValue("id", txn.getId());
        if (fieldCount == 0 || fieldNames.contains("RefNumber")) params.setValue("referencenumber", txn.getReferenceNumber());
        if (fieldCount == 0 || fieldNames.contains("UnusedPayment")) params.setValue("unusedpayment", txn.getUnusedPayment());
        if (fieldCount == 0 || fieldNames.contains("TotalAmount")) params.setValue("amount", txn.getAmount());
        if (fieldCount == 0 || fieldNames.contains("TxnNumber")) params.setValue("txnnumber", txn.getExtraField("TransactionNumber"));
        if (fieldCount == 0 || fieldNames.contains("Memo")) params.setValue("memo", txn.getMemo());
        // autoapply ignores the field list. It is written only for codes 1, 2 and 3, using the
        // same texts that fillFromRequest maps in the other direction.
        if (txn.getAutoApply() == 2) params.setValue("autoapply", "ExistingTransactions");
        else if (txn.getAutoApply() == 1) params.setValue("autoapply", "FutureTransactions");
        else if (txn.getAutoApply() == 3) params.setValue("autoapply", "Custom");

        if (fieldCount == 0 || fieldNames.contains("ARAccountRef")) {
            params.setValue("accountsreceivablename", txn.getArAccountName());
            params.setValue("accountsreceivableid", txn.getArAccountId());
        }
        if (fieldCount == 0 || fieldNames.contains("CustomerRef")) {
            params.setValue("customername", txn.getCustomerName());
            params.setValue("customerid", txn.getCustomerId());
        }
        if (fieldCount == 0 || fieldNames.contains("DepositToAccountRef")) {
            params.setValue("deposittoaccountname", txn.getDepositAccountName());
            params.setValue("deposittoaccountid", txn.getDepositAccountId());
        }
        if (fieldCount == 0 || fieldNames.contains("PaymentMethodRef")) {
            params.setValue("paymentmethodname", txn.getPaymentMethodName());
            params.setValue("paymentmethodid", txn.getPaymentMethodId());
        }
        // The extra-field outputs and the date are written only when they are non-empty, so an
        // empty value never overwrites an output.
        if (fieldCount == 0 || fieldNames.contains("ExchangeRate")) if (!StringUtils.isEmpty(txn.getExtraField("ExchangeRate"))) params.setValue("exchangerate", txn.getExtraField("ExchangeRate"));
        if (fieldCount == 0 || fieldNames.contains("TotalAmountInHomeCurrency")) if (!StringUtils.isEmpty(txn.getExtraField("TotalAmountInHomeCurrency"))) params.setValue("totalamountinhomecurrency", txn.getExtraField("TotalAmountInHomeCurrency"));
        if (fieldCount == 0 || fieldNames.contains("TimeCreated")) if (!StringUtils.isEmpty(txn.getExtraField("TimeCreated"))) params.setValue("timecreated", txn.getExtraField("TimeCreated"));
        if (fieldCount == 0 || fieldNames.contains("TimeModified")) if (!StringUtils.isEmpty(txn.getExtraField("TimeModified"))) params.setValue("timemodified", txn.getExtraField("TimeModified"));
        if (fieldCount == 0 || fieldNames.contains("TxnDate")) if (!StringUtils.isEmpty(txn.getTxnDate())) params.setValue("date", txn.getTxnDate());

        // Custom field outputs are stored from the target's row keys each time the header is
        // written.
        storeCustomFieldOutputs(params, txn.getRowKeys());
    }

    private void writeAppliedLines(QbRequest params, TxnTarget txn, boolean sendFirst, String nextRowsValue,
            Vector<String> fieldNames) throws ProcessingException {

        int rowCount = txn.size();
        int index = -1;

        for (int i = 0; i < rowCount; i++) {

            // when sending per line, every line is written at index 0 and sent as its own row
            if (sendFirst) index = 0;
            else index++;

            // Amounts, remaining balance and the line date are added only when non-empty. The id,
            // name, key, reference number and type entries are added for every line, even when
            // empty.
            if (!StringUtils.isEmpty(txn.getAppliedAmount(i)))
            params.addEntry("appliedtoamount", txn.getAppliedAmount(i), index);

            if (!StringUtils.isEmpty(txn.getBalanceRemaining(i)))
            params.addEntry("appliedtobalanceremaining", txn.getBalanceRemaining(i), index);

            if (!StringUtils.isEmpty(txn.getCreditAppliedAmount(i)))
            params.addEntry("appliedtocreditappliedamount", txn.getCreditAppliedAmount(i), index);

            params.addEntry("appliedtocreditmemoid", txn.getCreditMemoId(i), index);
            params.addEntry("appliedtodiscountaccountid", txn.getDiscountAccountId(i), index);
            params.addEntry("appliedtodiscountaccountname", txn.getDiscountAccountName(i), index);

            if (!StringUtils.isEmpty(txn.getDiscountAmount(i)))
            params.addEntry("appliedtodiscountamount", txn.getDiscountAmount(i), index);

            if (!StringUtils.isEmpty(txn.getPaymentAmount(i)))
            params.addEntry("appliedtopaymentamount", txn.getPaymentAmount(i), index);

            params.addEntry("appliedtorefid", txn.getRowKey(i), index);
            params.addEntry("appliedtoreferencenumber", txn.getReferenceNumber(i), index);

            if (!StringUtils.isEmpty(txn.getTxnDate(i)))
            params.addEntry("appliedtotxndate", txn.getTxnDate(i), index);

            params.addEntry("appliedtotxntype", txn.getTxnType(i), index);

            // In per-line mode the header is written again with each line and sent at once. For
            // example, three lines produce three sends, each with one line at index 0 along with
            // the header and rows@next.
            if (sendFirst) {

                writeHeaderFields(params, txn, fieldNames);
                params.setValue("rows@next", nextRowsValue);
                params.send();
            }
        }
    }

    /**
     * Each run method puts the target into its mode (read, list or modify) and then executes it
     * with the request and a null third argument.
     */
    protected void runRead(QbRequest params, TxnTarget txn) throws ProcessingException {
        txn.beginRead();
        RequestExecutor.execute(txn, params, null);
    }

    /**
     * Sets the query id on the target before executing, so the custom query is keyed by the id
     * passed in.
     */
    protected void handleCustomQuery(QbRequest parms, TxnTarget txn, String queryId) throws ProcessingException {
        txn.setQueryId(queryId);
        RequestExecutor.execute(txn, parms, null);
    }

    protected void runList(QbRequest params, TxnTarget txn) throws ProcessingException {
        txn.beginList();
        RequestExecutor.execute(txn, params, null);
    }

    protected void runModify(QbRequest params, TxnTarget txn) throws ProcessingException {
        txn.beginModify();
        RequestExecutor.execute(txn, params, null);
    }

}
