/*
 * Maps statement charge transactions between request parameters and a RowBuffer. readFields copies
 * named input values onto the row. The process methods each choose an add, get, update or delete
 * on the row and run it through RequestExecutor. writeFields copies the row back into output
 * values, limited to a requested field list. addCustomFields sets custom fields around loads of
 * the transaction, and outputSpec documents the outputs produced.
 */
package CalnoFen;

import java.util.Vector;

public class StatementChargeMapper extends BaseQueryProcessor {

    /**
     * Only parameters that are present (non-null) are copied, so an omitted input leaves the row's
     * value unchanged. Quantity and rate pass through truncateDecimals with 5, amount with 2, the
     * date through toQbDate, and the unit of measure goes in as a config setting. Any failure is
     * rethrown through ExceptionWrapper.wrap.
     */
    protected void readFields(QbRequest params, RowBuffer row) throws ProcessingException {
        try {
            if (params.getValue("referencenumber") != null)
                row.setRefNumber(params.getValue("referencenumber"));
            if (params.getValue("customername") != null)
                row.setCustomerName(params.getValue("customername"));
            if (params.getValue("customerid") != null)
                row.setCustomerId(params.getValue("customerid"));
            if (params.getValue("date") != null)
                row.setTxnDate(toQbDate(params.getValue("date")));
            if (params.getValue("itemname") != null)
                row.setItemName(params.getValue("itemname"));
            if (params.getValue("itemid") != null)
                row.setItemId(params.getValue("itemid"));
            if (params.getValue("quantity") != null)
                row.setQuantity(truncateDecimals(params.getValue("quantity"), 5));
            if (params.getValue("customerid") != null)
                row.setCustomerId(params.getValue("customerid"));
            if (params.getValue("unitofmeasure") != null)
                row.config("UnitOfMeasure=" + params.getValue("unitofmeasure"));
            if (params.getValue("rate") != null)
                row.setRate(truncateDecimals(params.getValue("rate"), 5));
            if (params.getValue("amount") != null)
                row.setAmount(truncateDecimals(params.getValue("amount"), 2));
            if (params.getValue("description") != null)
                row.setDescription(params.getValue("description"));
            if (params.getValue("accountsreceivable") != null)
                row.setARAccountName(params.getValue("accountsreceivable"));
            if (params.getValue("accountsreceivableid") != null)
                row.setARAccountId(params.getValue("accountsreceivableid"));
            if (params.getValue("class") != null)
                row.setClassName(params.getValue("class"));
            if (params.getValue("classid") != null)
                row.setClassId(params.getValue("classid"));
            if (params.getValue("billeddate") != null)
                row.setBilledDate(params.getValue("billeddate"));
            if (params.getValue("duedate") != null)
                row.setDueDate(params.getValue("duedate"));

        } catch (Exception xx) {
            throw ExceptionWrapper.wrap(xx);
        }
    }

    protected void addCustomFields(QbRequest params, RowBuffer row) throws ProcessingException {
        // Names and values arrive as parallel indexed parameters, customfield_name and
        // customfield_value, read with the same index i.
        int itemCount = params.getCount("customfield_name");
        boolean rebuild = false;

        // Limits the returned elements to TxnID, EditSequence and DataExtRet before any request in
        // this method runs.
        row.config("IncludeRetElements=TxnID,EditSequence,DataExtRet");
        // The transaction id is captured once and used for both loads, so both refer to the same
        // transaction even though the row is reloaded in between.
        String initialState = row.getTxnId();
        // When no custom field parameters are given, nothing is loaded or sent.
        if (itemCount > 0)
            processFromKey(params, row, initialState);

        for (int i = 0; i < itemCount; i++) {
            String cfName = params.getText("customfield_name", i);
            // Blank names are skipped and a missing value is sent as an empty string; rebuild
            // becomes true only when at least one field was set, so the reload below is skipped if
            // every name was blank.
            if (!StringUtils.isEmpty(cfName)) {
                String cfValue = params.getText("customfield_value", i);
                row.setCustomField(cfName, cfValue != null ? cfValue : "");
                rebuild = true;
            }
        }

        // Reload the transaction so the output reflects the custom fields just set.
        if (rebuild)
            processFromKey(params, row, initialState);
    }

    protected void processAll(QbRequest params, RowBuffer row) throws ProcessingException {
        // An empty field list makes writeFields output every field.
        Vector<String> fields = new Vector<String>();
        processFiltered(params, row, fields);
    }

    protected void processFiltered(QbRequest params, RowBuffer row, Vector<String> fields) throws ProcessingException {
        // Passes an empty key, so rows@next is written as an empty string.
        processRows(params, row, "", fields);
    }

    protected void processRows(QbRequest params, RowBuffer row, String fromKey, Vector<String> fields) throws ProcessingException {
        try {
            params.getValue("outputitem");
            // Outputs are set first, then rows@next, and only then does send push the row out; any
            // failure is wrapped through ExceptionWrapper.
            writeFields(params, row, fields);
            params.setValue("rows@next", fromKey);
            params.send();
        } catch (Exception x) {
            throw ExceptionWrapper.wrap(x);
        }
    }

    // An empty field list means every field is written.
    protected void writeFields(QbRequest params, RowBuffer row, Vector<String> fields) throws ProcessingException {
        // Each check reads "list is empty, or the field is named"; for Quantity, Rate, Amount and
        // BalanceRemaining it also requires a non-empty value. Because && binds tighter than ||,
        // an empty list writes those four even when blank, while a named field is written only
        // when it has a value.
        int fieldCount = fields.size();
        // The raw response XML is logged before any output is set.
        logResponseXml(params, null, row.getResponseXml());

        if (fieldCount == 0 || fields.contains("TxnID"))
            params.setValue("id", row.getTxnId());
        if (fieldCount == 0 || fields.contains("TxnNumber"))
            params.setValue("txnnumber", row.config("TransactionNumber"));
        if (fieldCount == 0 || fields.contains("RefNumber"))
            params.setValue("referencenumber", row.getRefNumber());
        // A reference field writes two outputs, its id and its name; for example, CustomerRef
        // gives customerid and customername.
        if (fieldCount == 0 || fields.contains("CustomerRef")) {
            params.setValue("customerid", row.getCustomerId());
            params.setValue("customername", row.getCustomerName());
        }
        if (fieldCount == 0 || fields.contains("TxnDate"))
            params.setValue("date", row.getTxnDate());
        if (fieldCount == 0 || fields.contains("ItemRef")) {
            params.setValue("itemid", row.getItemId());
            params.setValue("itemname", row.getItemName());
        }
        if (fieldCount == 0 || fields.contains("Quantity") && !StringUtils.isEmpty(row.getQuantity()))
            params.setValue("quantity", row.getQuantity());
        if (fieldCount == 0 || fields.contains("UnitOfMeasure"))
            params.setValue("unitofmeasure", row.config("UnitOfMeasure"));
        if (fieldCount == 0 || fields.contains("Rate") && !StringUtils.isEmpty(row.getRate()))
            params.setValue("rate", row.getRate());
        if (fieldCount == 0 || fields.contains("Amount") && !StringUtils.isEmpty(row.getAmount()))
            params.setValue("amount", row.getAmount());
        if (fieldCount == 0 || fields.contains("BalanceRemaining") && !StringUtils.isEmpty(row.getBalanceRemaining()))
            params.setValue("balance", row.getBalanceRemaining());
        if (fieldCount == 0 || fields.contains("Desc"))
            params.setValue("description", row.getDescription());
        if (fieldCount == 0 || fields.contains("ARAccountRef")) {
            params.setValue("accountsreceivableid", row.getARAccountId());
            params.setValue("accountsreceivable", row.getARAccountName());
        }
        if (fieldCount == 0 || fields.contains("ClassRef")) {
            params.setValue("classid", row.getClassId());
            params.setValue("class", row.getClassName());
        }
        if (fieldCount == 0 || fields.contains("BilledDate"))
            params.setValue("billeddate", row.getBilledDate());
        if (fieldCount == 0 || fields.contains("DueDate"))
            params.setValue("duedate", row.getDueDate());
        if (fieldCount == 0 || fields.contains("IsPaid"))
            params.setValue("ispaid", row.isPaid() + "");

        if (fieldCount == 0 || fields.contains("EditSequence"))
            params.setValue("editsequence", row.config("EditSequence"));
        if (fieldCount == 0 || fields.contains("TimeCreated"))
            params.setValue("timecreated", row.config("TimeCreated"));
        if (fieldCount == 0 || fields.contains("TimeModified"))
            params.setValue("timemodified", row.config("TimeModified"));

        // Custom field outputs are taken from the response XML on every call, whatever the field
        // list holds.
        storeCustomFieldOutputs(params, row.getResponseXml());
    }

    protected void processRetElements(QbRequest params, RowBuffer row) throws ProcessingException {
        // processRetElements, processFromKey, processLines and processDetails each prepare one
        // call on the row (add, get by key, update, delete) and then run it through
        // RequestExecutor with a null third argument.
        row.add();
        RequestExecutor.execute(row, params, null);
    }

    protected void processFromKey(QbRequest params, RowBuffer row, String resKey) throws ProcessingException {
        // resKey selects the transaction to load; addCustomFields passes the row's TxnId here.
        row.get(resKey);
        RequestExecutor.execute(row, params, null);
    }

    protected void processLines(QbRequest params, RowBuffer row) throws ProcessingException {
        row.update();
        RequestExecutor.execute(row, params, null);
    }

    protected void processDetails(QbRequest params, RowBuffer row) throws ProcessingException {
        row.delete();
        RequestExecutor.execute(row, params, null);
    }

    /**
     * Lists each output this mapper produces with its description, followed by the shared custom
     * field output text; every listed name is a key that writeFields sets.
     */
    public static String outputSpec = "<output name=id                          " + "desc='The unique identifier for this statement charge.'/>" + "<output name=txnnumber                   " + "desc='The transaction number.'/>" + "<output name=referencenumber             " + "desc='The transaction reference number.'/>" + "<output name=customername                " + "desc='The name of the customer on the statement charge.'/>" + "<output name=customerid                  " + "desc='The id of the customer on the statement charge.'/>" + "<output name=date                        " + "desc='The date of the transaction.'/>" + "<output name=itemname                    " + "desc='The item name.'/>" + "<output name=itemid                      " + "desc='The item identifier.'/>" + "<output name=quantity                    " + "desc='Quantity in stock for this inventory item.'/>" + "<output name=unitofmeasure               " + "desc='Unit of measure describing the Quantity.'/>" + "<output name=rate                        " + "desc='The unit rate charged for this item.'/>" + "<output name=amount                      " + "desc='Total amount for this item.'/>" + "<output name=balance                     " + "desc='The unpaid amount for this statement charge.'/>" + "<output name=description                 " + "desc='A textual description for the statement charge.'/>" + "<output name=accountsreceivable          " + "desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" + "<output name=accountsreceivableid        " + "desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>" + "<output name=class                       " + "desc='A reference to the class of transaction.'/>" + "<output name=classid                     " + "desc='A reference to the class of transaction.'/>" + "<output name=billeddate                  " + "desc='Date when the customer was billed.'/>" + "<output name=duedate                     " + "desc='Date when the payment is due.'/>" + "<output name=ispaid                      " + "desc='Indicates whether this statement charge has been paid.'/>" + "<output name=timecreated                 " + "desc='The time the statement charge was created.'/>" + "<output name=timemodified                " + "desc='The time the statement charge was modified.'/>" + StatementChargeMapper.customFieldOutputDoc;


}
