package CalnoFen;

/**
 * An item line of a sales transaction, or a group line (an item group with its quantity), in the element names
 * of its transaction (lineTag "SalesReceiptLine", groupTag "SalesReceiptLineGroup", ...): the line renders as
 * &lt;lineTag&gt;Add / &lt;lineTag&gt;Mod (a group as &lt;groupTag&gt;Add / Mod) and is read from
 * &lt;lineTag&gt;Ret / &lt;groupTag&gt;Ret. The type given ("Item" or "ItemGroup") says which it is.
 */
public class LineItemDef extends ModifiableXmlField
implements Cloneable
{
  /** The type of the line: "Item" (item line) or "ItemGroup" (group line). */
  protected String typeName = "Item";
  private boolean group = false;
  // set by defineElements, which runs while the base class is constructed: no initializers here
  private String lineTag;
  private String groupTag;
  private String lineRetTag;
  private String groupRetTag;

  protected ListRef itemRef;
  protected ListRef itemGroupRef;
  protected LimitedStringField desc;
  protected LimitedStringField quantity;
  protected LimitedStringField unitOfMeasure;
  protected LimitedStringField rate;
  protected ListRef classRef;
  protected AmountField amount;
  protected DateField serviceDate;
  protected ListRef salesTaxCodeRef;
  protected LimitedStringField other1;
  protected LimitedStringField other2;

  protected void init(String name, int min, int max, int last)
  {
    super.reset(name, min, max, last);
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }

  @Override
  protected void onInit()
  {
    defineElements();
  }

  /** Defines the fields of the line; a transaction's line sets its element names after calling this. */
  protected void defineElements()
  {
    this.idField = new LimitedStringField(null, "", "LineId", "TxnLineID", 1, 1, 2);
    this.itemRef = new ListRef(null, "", "Item", "ItemRef", 1, 1, 2);
    this.itemGroupRef = new ListRef(null, "", "ItemGroup", "ItemGroupRef", 1, 1, 2);
    this.desc = new LimitedStringField(null, "", "Desc", "Desc", 1, 1, 2, 4095);
    this.quantity = new LimitedStringField(null, "", "Quantity", "Quantity", 1, 1, 2);
    this.unitOfMeasure = new LimitedStringField(null, "", "UnitOfMeasure", "UnitOfMeasure", 1, 1, 2, 31);
    this.rate = new LimitedStringField(null, "", "Rate", "Rate", 1, 1, 2);
    this.classRef = new ListRef(null, "", "Class", "ClassRef", 1, 1, 2);
    this.amount = new AmountField(null, "", "Amount", "Amount", 1, 1, 2);
    this.serviceDate = new DateField(null, "", "ServiceDate", "ServiceDate", 1, 1, 2);
    this.salesTaxCodeRef = new ListRef(null, "", "SalesTaxCode", "SalesTaxCodeRef", 1, 1, 2);
    this.other1 = new LimitedStringField(null, "", "Other1", "Other1", 1, 1, 2, 29);
    this.other2 = new LimitedStringField(null, "", "Other2", "Other2", 1, 1, 2, 29);
    this.unitOfMeasure.setFilterA("7.0");
    this.other1.setFilterA("6.0");
    this.other2.setFilterA("6.0");

    this.children = new QueryField[13];
    this.childCount = 0;
    this.children[(this.childCount++)] = this.idField;
    this.children[(this.childCount++)] = this.itemRef;
    this.children[(this.childCount++)] = this.itemGroupRef;
    this.children[(this.childCount++)] = this.desc;
    this.children[(this.childCount++)] = this.quantity;
    this.children[(this.childCount++)] = this.unitOfMeasure;
    this.children[(this.childCount++)] = this.rate;
    this.children[(this.childCount++)] = this.classRef;
    this.children[(this.childCount++)] = this.amount;
    this.children[(this.childCount++)] = this.serviceDate;
    this.children[(this.childCount++)] = this.salesTaxCodeRef;
    this.children[(this.childCount++)] = this.other1;
    this.children[(this.childCount++)] = this.other2;
  }

  /** "ItemGroup" (or any type naming a group) makes this a group line; anything else an item line. */
  public void applyType(String type)
  {
    this.group = type != null && type.toLowerCase().indexOf("group") >= 0;
    this.typeName = this.group ? "ItemGroup" : "Item";
  }

  public boolean isGroup()
  {
    return this.group;
  }

  public void setLineTag(String tag)
  {
    this.lineTag = tag;
  }

  public void setGroupTag(String tag)
  {
    this.groupTag = tag;
  }

  public void setLineRetTag(String tag)
  {
    this.lineRetTag = tag;
  }

  public void setGroupRetTag(String tag)
  {
    this.groupRetTag = tag;
  }

  @Override
  public String getBaseName()
  {
    return this.group ? this.groupTag : this.lineTag;
  }

  @Override
  public String getXmlRetName()
  {
    return this.group ? this.groupRetTag : this.lineRetTag;
  }

  /** Reads the line from its Ret element (a group Ret makes this a group line). */
  @Override
  void setValue(String xml) throws AsnException
  {
    if (this.groupRetTag != null && xml.trim().startsWith("<" + this.groupRetTag + ">"))
      applyType("ItemGroup");
    else if (this.lineRetTag != null && xml.trim().startsWith("<" + this.lineRetTag + ">"))
      applyType("Item");
    super.setValue(xml);
  }

  @Override
  String render()
    throws AsnException
  {
    StringBuffer buffer = new StringBuffer();
    boolean mod = this.currentIndex == 1;
    buffer.append(mod ? openWrapper() : openTag());
    if (mod)
      // TxnLineID -1 adds the line to the transaction
      buffer.append(this.idField.hasValue() ? this.idField.render() : "<TxnLineID>-1</TxnLineID>");
    if (this.group) {
      if (!this.itemGroupRef.hasValue() && !mod)
        throw new QbException(201, "Required field ItemGroupRef not specified.");
      appendIfSet(buffer, this.itemGroupRef);
      appendIfSet(buffer, this.quantity);
      if (this.unitOfMeasure.isApplicable(this.currentIndex))
        buffer.append(this.unitOfMeasure.render());
    }
    else {
      appendIfSet(buffer, this.itemRef);
      appendIfSet(buffer, this.desc);
      appendIfSet(buffer, this.quantity);
      if (this.unitOfMeasure.isApplicable(this.currentIndex))
        buffer.append(this.unitOfMeasure.render());
      appendIfSet(buffer, this.rate);
      appendIfSet(buffer, this.classRef);
      appendIfSet(buffer, this.amount);
      appendIfSet(buffer, this.serviceDate);
      appendIfSet(buffer, this.salesTaxCodeRef);
      if (this.other1.isApplicable(this.currentIndex))
        buffer.append(this.other1.render());
      if (this.other2.isApplicable(this.currentIndex))
        buffer.append(this.other2.render());
    }
    buffer.append(mod ? closeWrapper() : closeTag());
    return buffer.toString();
  }

  private static void appendIfSet(StringBuffer buffer, QueryField field) throws AsnException
  {
    if (field.hasValue())
      buffer.append(field.render());
  }
}
