/*
 * Models an inventory adjustment transaction as a QbObject whose values live in field objects
 * listed in fields in a fixed order. Getters and setters read and write those field objects, while
 * line-level properties and the inventory site are reached through getConfig, which dispatches by
 * property name and index to AdjustmentLine entries in the lines buffer. modify temporarily
 * reorders three slots of fields around the base class call and then restores the add order.
 */
package CalnoFen;

import java.util.Vector;

public class InventoryAdjustment extends QbObject {
    private LimitedStringField txnId;
    private LimitedStringField timeCreated;
    private LimitedStringField timeModified;
    private LimitedStringField editSequence;
    private IntField txnNumber;
    private ListRef account;
    private DateField transactionDate;
    private LimitedStringField refNumber;
    private ListRef inventorySite;
    private ListRef customer;
    private ListRef classRef;
    private LimitedStringField memo;
    private Buffer lines;
    /**
     * Slot of the lines buffer in fields, reported by getEndIndex.
     */
    private int lastLineIndex;

    @Override
    String getObjectName() {
        return "InventoryAdjustment";
    }

    /**
     * session is assigned only when source is a Session; initFields runs after the base
     * constructor so fields exist before any accessor is used.
     */
    public InventoryAdjustment(final Object source, final Object ownerInfo) {
        super(ownerInfo);
        if (source instanceof Session)
            this.session = (Session)source;
        this.initFields();
    }

    @Override
    protected void initFields() {
        // Sized for exactly the thirteen fields added below; another field needs a larger array.
        this.fields = new QueryField[13];
        // Slots are set by the order of assignments into fields below, not by construction order
        // here: inventorySite is built before transactionDate yet lands in slot 8.
        this.txnId = new LimitedStringField(this, "", "Id", "TxnID", 2, 0, 0);
        this.timeCreated = new LimitedStringField(this, "", "TimeCreated", "TimeCreated", 2, 2, 0);
        this.timeModified = new LimitedStringField(this, "", "TimeModified", "TimeModified", 2, 2, 0);
        this.editSequence = new LimitedStringField(this, "", "EditSequence", "EditSequence", 2, 0, 2, 16);
        this.txnNumber = new IntField(this, 0, "TransactionNumber", "TxnNumber", 2, 2, 0);
        this.account = new ListRef(this, "", "Account", "AccountRef", 0, 1, 2);
        this.inventorySite = new ListRef(this, "", "InventorySite", "InventorySiteRef", 1, 1, 2);
        this.transactionDate = new DateField(this, "", "TransactionDate", "TxnDate", 1, 1, 2);
        this.refNumber = new LimitedStringField(this, "", "RefNumber", "RefNumber", 1, 1, 2, 20);
        this.customer = new ListRef(this, "", "Customer", "CustomerRef", 1, 1, 2);
        this.classRef = new ListRef(this, "", "Class", "ClassRef", 1, 1, 2);
        this.memo = new LimitedStringField(this, "", "Memo", "Memo", 1, 1, 2, 4095);
        this.lines = new Buffer(this, "InventoryAdjustmentLine", "", "InventoryAdjustmentLineRet", "", 0, 1, 2);
        // fieldCount restarts at zero and ends at 13, matching the array size.
        this.fieldCount = 0;
        this.fields[this.fieldCount++] = this.txnId;
        this.fields[this.fieldCount++] = this.timeCreated;
        this.fields[this.fieldCount++] = this.timeModified;
        this.fields[this.fieldCount++] = this.editSequence;
        this.fields[this.fieldCount++] = this.txnNumber;
        this.fields[this.fieldCount++] = this.account;
        this.fields[this.fieldCount++] = this.transactionDate;
        this.fields[this.fieldCount++] = this.refNumber;
        this.fields[this.fieldCount++] = this.inventorySite;
        this.fields[this.fieldCount++] = this.customer;
        this.fields[this.fieldCount++] = this.classRef;
        this.fields[this.fieldCount++] = this.memo;
        this.fields[this.fieldCount++] = this.lines;
        // Taken after the last add, so it is 12, the slot of lines.
        this.lastLineIndex = this.fieldCount - 1;
    }

    public void setQbxmlVersion(final String qbxmlVersion) throws AsnException {
        // A negative comparison, such as for 1.1, throws code 752 before setRequestVersion runs,
        // so the stored version is unchanged.
        if (compareVersions(qbxmlVersion, "2.0") < 0)
            throw new QbException(752, "The AdjustInventory component requires that QBXMLVersion be 2.0 or higher.");
        setRequestVersion(qbxmlVersion);
    }

    @Override
    protected void rejectUpdate() throws AsnException {
        // Updates need version 9.0 or later; an older one throws code 752.
        if (!this.isVersionAtLeast("9.0"))
            throw new QbException(752, "QBXMLVersion must be 9.0 or higher to modify Checks.");
    }

    public String getTxnId() {
        return this.txnId.getValue();
    }

    public String getAccountFullName() {
        return this.account.getFullName();
    }

    public String getAccountListId() {
        return this.account.getListId();
    }

    public String getClassListId() {
        return this.classRef.getListId();
    }

    public String getClassFullName() {
        return this.classRef.getFullName();
    }

    public String getCustomerFullName() {
        return this.customer.getFullName();
    }

    public String getCustomerListId() {
        return this.customer.getListId();
    }

    public String getMemo() {
        return this.memo.getValue();
    }

    public String getRefNumber() {
        return this.refNumber.getValue();
    }

    public String getTransactionDate() {
        return this.transactionDate.getValue();
    }

    public void setAccountFullName(final String value) throws AsnException {
        this.account.setFullName(value);
    }

    public void setAccountListId(final String value) throws AsnException {
        this.account.setListId(value);
    }

    public void setClassListId(final String value) throws AsnException {
        this.classRef.setListId(value);
    }

    public void setClassFullName(final String value) throws AsnException {
        this.classRef.setFullName(value);
    }

    public void setCustomerFullName(final String value) throws AsnException {
        this.customer.setFullName(value);
    }

    public void setCustomerListId(final String value) throws AsnException {
        this.customer.setListId(value);
    }

    public void setRefNumber(final String value) throws AsnException {
        this.refNumber.setValue(value);
    }

    public void setTransactionDate(final String value) throws AsnException {
        this.transactionDate.setValue(value);
    }

    public void setMemo(final String value) throws AsnException {
        this.memo.setValue(value);
    }

    int getStartIndex() {
        return -1;
    }

    int getEndIndex() {
        return this.lastLineIndex;
    }

    /**
     * getConfig casts entries of this vector to AdjustmentLine and picks them by ctxt.getIndex().
     */
    public Vector getLines() {
        return this.lines.getItems();
    }

    @Override
    protected String getConfig(final AccessContext ctxt) throws AsnException {
        // Line properties select an AdjustmentLine by ctxt.getIndex(); an index outside the list
        // makes Vector.get throw.
        if (ctxt.nameIs("Adjustments.LotNumber")) {
            final int idx = ctxt.getIndex();
            // A get returns the value; a set falls through to the shared empty-string return at
            // the end.
            if (ctxt.isGet())
                return ((AdjustmentLine)this.lines.getItems().get(idx)).getLotNumber();
            ((AdjustmentLine)this.lines.getItems().get(idx)).setLotNumber(ctxt.getValue());
        }
        else if (ctxt.nameIs("Adjustments.InventorySiteLocationId")) {
            final int idx = ctxt.getIndex();
            if (ctxt.isGet())
                return ((AdjustmentLine)this.lines.getItems().get(idx)).getInventorySiteLocationListId();
            ((AdjustmentLine)this.lines.getItems().get(idx)).setInventorySiteLocationListId(ctxt.getValue());
        }
        else if (ctxt.nameIs("Adjustments.InventorySiteLocationName")) {
            final int idx = ctxt.getIndex();
            if (ctxt.isGet())
                return ((AdjustmentLine)this.lines.getItems().get(idx)).getInventorySiteLocationFullName();
            ((AdjustmentLine)this.lines.getItems().get(idx)).setInventorySiteLocationFullName(ctxt.getValue());
        }
        else if (ctxt.nameIs("Adjustments.AddSerialNumber") && !ctxt.isGet()) {
            ((AdjustmentLine)this.lines.getItems().get(ctxt.getIndex())).setAddSerialNumber(ctxt.getValue());
        }
        else if (ctxt.nameIs("Adjustments.RemoveSerialNumber") && !ctxt.isGet()) {
            ((AdjustmentLine)this.lines.getItems().get(ctxt.getIndex())).setRemoveSerialNumber(ctxt.getValue());
        }
        else if (ctxt.nameIs("Adjustments.SerialNumber")) {
            if (ctxt.isGet())
                return ((AdjustmentLine)this.lines.getItems().get(ctxt.getIndex())).getSerialNumber();
            ((AdjustmentLine)this.lines.getItems().get(ctxt.getIndex())).setSerialNumber(ctxt.getValue());
        }
        else if (ctxt.nameIs("Adjustments.SerialNumberAddedOrRemoved") && ctxt.isGet()) {
            return ((AdjustmentLine)this.lines.getItems().get(ctxt.getIndex())).getSerialNumberAddedOrRemoved();
        }
        else if (ctxt.nameIs("InventorySiteName")) {
            if (ctxt.isGet())
                return this.inventorySite.getFullName();
            this.inventorySite.setFullName(ctxt.getValue());
        }
        else if (ctxt.nameIs("InventorySiteId")) {
            if (ctxt.isGet())
                return this.inventorySite.getListId();
            this.inventorySite.setListId(ctxt.getValue());
        }
        else {
            // UpdateAdjustInventory is an action triggered by a get: it runs modify and returns an
            // empty string, while a set goes to the base class.
            if (ctxt.nameIs("UpdateAdjustInventory") && ctxt.isGet()) {
                this.modify();
                return "";
            }
            return super.getConfig(ctxt);
        }
        return "";
    }

    @Override
    public void modify() throws AsnException {
        try {
            // For the update, slots 6, 7 and 8 become inventorySite, transactionDate and
            // refNumber, so the base modify sees the site before the other two.
            this.fields[7] = this.transactionDate;
            this.fields[8] = this.refNumber;
            this.fields[6] = this.inventorySite;
            super.modify();
        }
        finally {
            this.fields[6] = this.transactionDate;
            this.fields[7] = this.refNumber;
            this.fields[8] = this.inventorySite;
        }
    }
}
