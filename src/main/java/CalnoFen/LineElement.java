package CalnoFen;

/**
 * One line of a journal entry: a debit line (JournalDebitLine) or a credit line (JournalCreditLine) with its
 * account, amount, memo, entity, class, sales tax item and billable status. In an add it renders as the
 * JournalDebitLine/JournalCreditLine element; in a mod as JournalLineMod with its TxnLineID and JournalLineType.
 */
public class LineElement extends ModifiableXmlField
implements Cloneable
{
  private boolean credit = false;
  private ListRef accountRef;
  private AmountField amount;
  private LimitedStringField memo;
  private ListRef entityRef;
  private ListRef classRef;
  private ListRef itemSalesTaxRef;
  private EnumField billableStatus;

  public LineElement()
  {
    super.reset("JournalDebitLine", 1, 1, 2);
    setCredit(false);
  }

  /** A line from the XML of its element (JournalDebitLine or JournalCreditLine). */
  public LineElement(String xml) {
    super.reset("JournalDebitLine", 1, 1, 2);
    setCredit(xml.trim().startsWith("<JournalCreditLine"));
    setValue(xml);
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }

  @Override
  protected void onInit()
  {
    this.idField = new LimitedStringField(null, "", "LineId", "TxnLineID", 1, 1, 2);

    this.accountRef = new ListRef(null, "", "Account", "AccountRef", 1, 1, 2);

    this.amount = new AmountField(null, "", "Amount", "Amount", 1, 1, 2);

    this.memo = new LimitedStringField(null, "", "Memo", "Memo", 1, 1, 2, 4095);

    this.entityRef = new ListRef(null, "", "Entity", "EntityRef", 1, 1, 2);

    this.classRef = new ListRef(null, "", "Class", "ClassRef", 1, 1, 2);

    this.itemSalesTaxRef = new ListRef(null, "", "ItemSalesTax", "ItemSalesTaxRef", 1, 1, 2);

    this.billableStatus = new EnumField(null, 0, "BillableStatus", "BillableStatus", 1, 1, 2, 3);
    this.billableStatus.addOption("Billable", 1);
    this.billableStatus.addOption("NotBillable", 2);
    this.billableStatus.addOption("HasBeenBilled", 3);

    this.children = new QueryField[8];
    this.childCount = 0;
    this.children[(this.childCount++)] = this.idField;
    this.children[(this.childCount++)] = this.accountRef;
    this.children[(this.childCount++)] = this.amount;
    this.children[(this.childCount++)] = this.memo;
    this.children[(this.childCount++)] = this.entityRef;
    this.children[(this.childCount++)] = this.classRef;
    this.children[(this.childCount++)] = this.itemSalesTaxRef;
    this.children[(this.childCount++)] = this.billableStatus;
  }

  public void setCredit(boolean credit)
  {
    this.credit = credit;
    setEffectiveName(credit ? "JournalCreditLine" : "JournalDebitLine");
  }

  @Override
  String render()
    throws AsnException
  {
    StringBuffer buffer = new StringBuffer();
    if (this.currentIndex == 1) {
      // a line of a JournalEntryMod: TxnLineID -1 adds the line
      buffer.append("<JournalLineMod>");
      buffer.append(this.idField.hasValue() ? this.idField.render() : "<TxnLineID>-1</TxnLineID>");
      buffer.append("<JournalLineType>").append(this.credit ? "Credit" : "Debit").append("</JournalLineType>");
    }
    else {
      buffer.append("<").append(getEffectiveName()).append(">");
      if (this.idField.hasValue())
        buffer.append(this.idField.render());
    }
    if (this.accountRef.hasValue())
      buffer.append(this.accountRef.render());
    if (this.amount.hasValue())
      buffer.append(this.amount.render());
    if (this.memo.hasValue())
      buffer.append(this.memo.render());
    if (this.entityRef.hasValue())
      buffer.append(this.entityRef.render());
    if (this.classRef.hasValue())
      buffer.append(this.classRef.render());
    if (this.currentIndex != 1 && this.itemSalesTaxRef.hasValue())
      buffer.append(this.itemSalesTaxRef.render());
    if (this.billableStatus.hasValue())
      buffer.append(this.billableStatus.render());
    buffer.append(this.currentIndex == 1 ? "</JournalLineMod>" : "</" + getEffectiveName() + ">");
    return buffer.toString();
  }
}
