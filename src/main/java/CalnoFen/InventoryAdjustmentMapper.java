package CalnoFen;

import java.util.Vector;

/**
 * Inventory adjustments through their bean ({@link InventoryAdjustment}, lines {@link AdjustmentLine}) for the
 * InventoryAdjustmentLineItems table: header inputs referencenumber, date, account, customer, class (name or id),
 * memo; line inputs lineitemname#i, lineitemidref#i, lineitemquantitydifference#i, lineitemnewquantity#i, ... as the
 * line-item table gives them (an update names the line in lineitemid with item_behavior UPDATE or DELETE). One row
 * per line (id = TxnID, lineitemid = TxnLineID) for outputitem=lineitem, else one row per adjustment.
 */
public class InventoryAdjustmentMapper extends BaseQueryProcessor {

  /** The bean on the connection of the request. */
  protected InventoryAdjustment newAdjustment(QbRequest params) throws ProcessingException {
    InventoryAdjustment adjustment = new InventoryAdjustment(null, null);
    try {
      adjustment.config("EnforceMaxLength=False");
      adjustment.setConnectionString(params.getValue("conn"));
      if (!StringUtils.isEmpty(params.getValue("qbxmlversion")))
        adjustment.setQbxmlVersion(params.getValue("qbxmlversion"));
    }
    catch (Exception e) {
      throw ExceptionWrapper.wrap(e);
    }
    return adjustment;
  }

  protected void applyRequestParams(QbRequest params, InventoryAdjustment adjustment) throws ProcessingException {
    if (hasValue(params.getValue("referencenumber")))
      adjustment.setRefNumber(params.getValue("referencenumber"));
    if (hasValue(params.getValue("date")))
      adjustment.setTransactionDate(toQbDate(params.getValue("date")));
    if (hasValue(params.getValue("accountname")))
      adjustment.setAccountFullName(params.getValue("accountname"));
    if (hasValue(params.getValue("accountid")))
      adjustment.setAccountListId(params.getValue("accountid"));
    if (hasValue(params.getValue("customername")))
      adjustment.setCustomerFullName(params.getValue("customername"));
    if (hasValue(params.getValue("customerid")))
      adjustment.setCustomerListId(params.getValue("customerid"));
    if (hasValue(params.getValue("classname")))
      adjustment.setClassFullName(params.getValue("classname"));
    if (hasValue(params.getValue("classid")))
      adjustment.setClassListId(params.getValue("classid"));
    if (hasValue(params.getValue("memo")))
      adjustment.setMemo(params.getValue("memo"));
    Vector lines = adjustment.getLines();
    int lineCount = params.getCount("item_behavior");
    if (getMode() == 0) {
      Bridge requestDoc = params.createRequest();
      for (String name : requestDoc.listChildren("lineitem*"))
        lineCount = Math.max(lineCount, requestDoc.getAttributeInt(name));
    }
    for (int idx = 0; idx < lineCount; idx++) {
      AdjustmentLine line = null;
      if (getMode() == 1) {
        String lineId = params.getText("lineitemid", idx);
        for (int i = 0; i < lines.size(); i++)
          if (((AdjustmentLine) lines.get(i)).getLineId().equals(lineId))
            line = (AdjustmentLine) lines.get(i);
        if (line == null)
          throw ErrorFactory.create(393220, ErrorCategory.SQL, "The line item of lineid {0} can not be found.", lineId);
        if ("DELETE".equalsIgnoreCase(params.getText("item_behavior", idx))) {
          lines.remove(line);
          continue;
        }
      }
      else
        lines.add(line = new AdjustmentLine());
      if (hasValue(params.getText("lineitemname", idx)))
        line.setItemRefFullName(params.getText("lineitemname", idx));
      if (hasValue(params.getText("lineitemidref", idx)))
        line.setItemRefListId(params.getText("lineitemidref", idx));
      if (hasValue(params.getText("lineitemquantitydifference", idx)))
        line.setQuantityDifference(params.getText("lineitemquantitydifference", idx));
      if (hasValue(params.getText("lineitemnewquantity", idx)))
        line.setNewQuantity(params.getText("lineitemnewquantity", idx));
      if (hasValue(params.getText("lineitemvaluedifference", idx)))
        line.setValueDifference(params.getText("lineitemvaluedifference", idx));
      if (hasValue(params.getText("lineitemnewvalue", idx)))
        line.setNewValue(params.getText("lineitemnewvalue", idx));
      if (hasValue(params.getText("lineitemserialnumber", idx)))
        line.setSerialNumber(params.getText("lineitemserialnumber", idx));
      if (hasValue(params.getText("lineitemlotnumber", idx)))
        line.setLotNumber(params.getText("lineitemlotnumber", idx));
      if (hasValue(params.getText("lineiteminventorysitelocationid", idx)))
        line.setInventorySiteLocationListId(params.getText("lineiteminventorysitelocationid", idx));
      if (hasValue(params.getText("lineiteminventorysitelocationname", idx)))
        line.setInventorySiteLocationFullName(params.getText("lineiteminventorysitelocationname", idx));
    }
    if (getMode() == 1 && lines.isEmpty())
      throw ErrorFactory.create(393220, ErrorCategory.SQL,
          "You may not delete the last Line Item in a Transaction. If you need to delete the transaction, "
              + "perform a delete using the Transaction Id.");
  }

  /** The rows of an adjustment (one per line for outputitem=lineitem), the last with rows@next = next. */
  protected void writeRow(QbRequest params, InventoryAdjustment adjustment, String next) throws ProcessingException {
    logResponseXml(params, null, adjustment.getResponseXml());
    Vector lines = adjustment.getLines();
    boolean perLine = "lineitem".equals(params.getValue("outputitem"));
    for (int idx = 0; idx < (perLine ? lines.size() : 1); idx++) {
      params.setValue("id", adjustment.getTxnId());
      params.setValue("referencenumber", adjustment.getRefNumber());
      params.setValue("date", adjustment.getTransactionDate());
      params.setValue("accountname", adjustment.getAccountFullName());
      params.setValue("accountid", adjustment.getAccountListId());
      params.setValue("customername", adjustment.getCustomerFullName());
      params.setValue("customerid", adjustment.getCustomerListId());
      params.setValue("classname", adjustment.getClassFullName());
      params.setValue("classid", adjustment.getClassListId());
      params.setValue("memo", adjustment.getMemo());
      if (perLine) {
        AdjustmentLine line = (AdjustmentLine) lines.get(idx);
        params.setValue("lineitemid", line.getLineId());
        params.setValue("lineitemname", line.getItemRefFullName());
        params.setValue("lineitemidref", line.getItemRefListId());
        params.setValue("lineitemquantitydifference", line.getQuantityDifference());
        params.setValue("lineitemnewquantity", line.getNewQuantity());
        params.setValue("lineitemvaluedifference", line.getValueDifference());
        params.setValue("lineitemnewvalue", line.getNewValue());
        params.setValue("lineitemserialnumber", line.getSerialNumber());
        params.setValue("lineitemlotnumber", line.getLotNumber());
        params.setValue("lineiteminventorysitelocationid", line.getInventorySiteLocationListId());
        params.setValue("lineiteminventorysitelocationname", line.getInventorySiteLocationFullName());
      }
      params.setValue("rows@next", next);
      params.send();
    }
  }
}
