/*
 * Holds one inventory adjustment line as a set of typed child fields and writes it out as XML. The
 * constructors call reset, and the xml constructor then fills the fields through setValue. onInit
 * builds the twelve child fields and registers them in children. Setters write into those fields,
 * and the quantity and value setters first empty their paired field. render reads currentIndex to
 * choose between a wrapper form keyed by LineId and a tag form keyed by ItemRef that holds at most
 * one adjustment block.
 */
package CalnoFen;

public class AdjustmentLine extends ModifiableXmlField
implements Cloneable
{
  private LimitedStringField lotNumber;
  private LimitedStringField serialNumber;
  private LimitedStringField addSerialNumber;
  private LimitedStringField removeSerialNumber;
  private LimitedStringField serialNumberAddedOrRemoved;
  private ListRef itemRef;
  private ListRef inventorySiteLocation;
  private IntField newQuantity;
  private IntField quantityDifference;
  private AmountField newValue;
  private AmountField valueDifference;

  public AdjustmentLine()
  {
    super.reset("AdjustmentLine", 1, 1, 2);
  }

  /**
   * Applies the same reset as the no-argument constructor before parsing xml with setValue.
   */
  public AdjustmentLine(String xml) {
    super.reset("AdjustmentLine", 1, 1, 2);
    setValue(xml);
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }

  @Override
  public String getXmlRetName()
  {
    return "AdjustmentLineRet";
  }

  @Override
  protected void onInit()
  {
    setBaseName("InventoryAdjustmentLine");
    // Replaces idField with a LineId field whose element name is TxnLineID; the wrapper form of
    // render refuses to proceed without it.
    this.idField = new LimitedStringField(null, "", "LineId", "TxnLineID", 2, 0, 0);

    this.itemRef = new ListRef(null, "", "Item", "ItemRef", 0, 1, 2);

    this.inventorySiteLocation = new ListRef(null, "", "InventorySiteLocation", "InventorySiteLocationRef", 1, 1, 2);

    this.newQuantity = new IntField(null, "", "NewQuantity", "NewQuantity", 1, 2, 1);

    this.newValue = new AmountField(null, "", "NewValue", "NewValue", 1, 2, 1);

    this.lotNumber = new LimitedStringField(null, "", "LotNumber", "LotNumber", 1, 1, 2);

    this.quantityDifference = new IntField(null, "", "QuantityDifference", "QuantityDifference", 1, 1, 2);

    this.valueDifference = new AmountField(null, "", "ValueDifference", "ValueDifference", 1, 1, 2);

    this.serialNumber = new LimitedStringField(null, "", "SerialNumber", "SerialNumber", 1, 1, 2);

    this.addSerialNumber = new LimitedStringField(null, "", "AddSerialNumber", "AddSerialNumber", 1, 2, 1);

    this.removeSerialNumber = new LimitedStringField(null, "", "RemoveSerialNumber", "RemoveSerialNumber", 1, 2, 1);

    this.serialNumberAddedOrRemoved = new LimitedStringField(null, "", "SerialNumberAddedOrRemoved", "SerialNumberAddedOrRemoved", 1, 1, 0);

    // The array length matches the twelve fields added below, so adding a child field means
    // raising this length too; childCount ends at 12.
    this.children = new QueryField[12];
    this.childCount = 0;
    this.children[(this.childCount++)] = this.idField;
    this.children[(this.childCount++)] = this.itemRef;
    this.children[(this.childCount++)] = this.inventorySiteLocation;
    this.children[(this.childCount++)] = this.newQuantity;
    this.children[(this.childCount++)] = this.newValue;
    this.children[(this.childCount++)] = this.lotNumber;
    this.children[(this.childCount++)] = this.quantityDifference;
    this.children[(this.childCount++)] = this.valueDifference;
    this.children[(this.childCount++)] = this.serialNumber;
    this.children[(this.childCount++)] = this.addSerialNumber;
    this.children[(this.childCount++)] = this.removeSerialNumber;
    this.children[(this.childCount++)] = this.serialNumberAddedOrRemoved;

    // Only these eight fields get a filter value through setFilterA; idField, itemRef, newQuantity
    // and newValue get none here.
    this.quantityDifference.setFilterA("10.0");
    this.valueDifference.setFilterA("10.0");
    this.inventorySiteLocation.setFilterA("12.0");
    this.lotNumber.setFilterA("11.0");
    this.serialNumber.setFilterA("11.0");
    this.addSerialNumber.setFilterA("11.0");
    this.removeSerialNumber.setFilterA("11.0");
    this.serialNumberAddedOrRemoved.setFilterA("11.0");
  }

  public String getLineId() {
    return this.idField.getValue();
  }

  public String getItemRefListId()
  {
    return this.itemRef.getListId();
  }

  public String getItemRefFullName() {
    return this.itemRef.getFullName();
  }

  public String getInventorySiteLocationListId() {
    return this.inventorySiteLocation.getListId();
  }

  public String getInventorySiteLocationFullName() {
    return this.inventorySiteLocation.getFullName();
  }

  public String getQuantityDifference() {
    return this.quantityDifference.getValue();
  }

  public String getValueDifference() {
    return this.valueDifference.getValue();
  }

  public String getNewValue() {
    return this.newValue.getValue();
  }

  public String getNewQuantity() {
    return this.newQuantity.getValue();
  }

  public String getLotNumber() {
    return this.lotNumber.getValue();
  }

  public String getSerialNumber() {
    return this.serialNumber.getValue();
  }

  public String getSerialNumberAddedOrRemoved() {
    return this.serialNumberAddedOrRemoved.getValue();
  }

  public void setItemRefListId(String value) throws AsnException {
    this.itemRef.setListId(value);
  }

  public void setItemRefFullName(String value) throws AsnException {
    this.itemRef.setFullName(value);
  }

  public void setInventorySiteLocationListId(String value) throws AsnException {
    this.inventorySiteLocation.setListId(value);
  }

  public void setInventorySiteLocationFullName(String value) throws AsnException {
    this.inventorySiteLocation.setFullName(value);
  }

  public void setLotNumber(String value) throws AsnException {
    this.lotNumber.setValue(value);
  }

  public void setAddSerialNumber(String value) throws AsnException {
    this.addSerialNumber.setValue(value);
  }

  public void setRemoveSerialNumber(String value) throws AsnException {
    this.removeSerialNumber.setValue(value);
  }

  public void setSerialNumber(String value) throws AsnException {
    this.serialNumber.setValue(value);
  }

  public void setValueDifference(String value) throws AsnException {
    this.valueDifference.setValue(value);
  }

  /**
   * Writes an empty string into newQuantity before storing the difference, so the later of
   * setNewQuantity and setQuantityDifference decides which quantity field carries the caller's
   * value.
   */
  public void setQuantityDifference(String value) throws AsnException {
    this.newQuantity.setValue("");
    this.quantityDifference.setValue(value);
  }

  /**
   * Empties valueDifference before storing the new value, the value-side counterpart of the
   * quantity setters.
   */
  public void setNewValue(String value) throws AsnException {
    this.valueDifference.setValue("");
    this.newValue.setValue(value);
  }

  /**
   * Empties quantityDifference first, the reverse of setQuantityDifference.
   */
  public void setNewQuantity(String value) throws AsnException {
    this.quantityDifference.setValue("");
    this.newQuantity.setValue(value);
  }

  @Override
  String render()
    throws AsnException
  {
    StringBuffer buffer = new StringBuffer();
    // Index 1 selects the wrapper form, which names the line by LineId and carries only a serial
    // or lot number, the site, and the two differences; any other index selects the tag form.
    if (this.currentIndex == 1) {
      buffer.append(openWrapper());
      // An unset LineId stops rendering with QbException code 201, and the wrapper text already
      // placed in buffer is dropped with it.
      if (!this.idField.hasValue()) {
        throw new QbException(201, "Required field Adjustment LineId not specified.");
      }
      buffer.append(this.idField.render());
      // serialNumber wins when applicable; lotNumber is written only when serialNumber is not
      // applicable, so at most one of the two appears.
      if (this.serialNumber.isApplicable(this.currentIndex))
        buffer.append(this.serialNumber.render());
      else if (this.lotNumber.hasValue())
        buffer.append(this.lotNumber.render());
      if (this.inventorySiteLocation.isApplicable(this.currentIndex)) {
        buffer.append(this.inventorySiteLocation.render());
      }
      if (this.quantityDifference.hasValue()) {
        buffer.append(this.quantityDifference.render());
      }
      if (this.valueDifference.hasValue())
        buffer.append(this.valueDifference.render());
      buffer.append(closeWrapper());
    }
    else {
      buffer.append(openTag());

      // The tag form needs ItemRef and throws QbException code 201 without it, before any
      // adjustment block is written.
      if (!this.itemRef.hasValue()) {
        throw new QbException(201, "Required field Adjustment ItemRef not specified.");
      }

      buffer.append(this.itemRef.render());
      // Adjustment kinds are tried in a fixed order of value, serial number, quantity and lot
      // number; only the first match is written, and if none matches the line holds just ItemRef.
      // Example: with newQuantity set to 5, lotNumber set to L1 and no value or serial fields
      // applicable, the quantity branch writes NewQuantity 5 and then LotNumber L1 if lotNumber is
      // applicable.
      if ((this.valueDifference.isApplicable(this.currentIndex)) || (this.newValue.hasValue()))
      {
        buffer.append("<ValueAdjustment>");
        // Inside a value adjustment an absolute NewQuantity takes precedence over
        // QuantityDifference, and at most one of them is written.
        if (this.newQuantity.hasValue()) {
          buffer.append(this.newQuantity.render());
        } else if (this.quantityDifference.isApplicable(this.currentIndex)) {
          buffer.append(this.quantityDifference.render());
        }
        // When valueDifference is not applicable this branch was entered only because newValue has
        // a value, so NewValue is written in its place.
        if (this.valueDifference.isApplicable(this.currentIndex))
          buffer.append(this.valueDifference.render());
        else {
          buffer.append(this.newValue.render());
        }
        buffer.append("</ValueAdjustment>");
      }
      else if ((this.addSerialNumber.isApplicable(this.currentIndex)) || (this.removeSerialNumber.isApplicable(this.currentIndex)))
      {
        buffer.append("<SerialNumberAdjustment>");
        // AddSerialNumber is preferred; RemoveSerialNumber is written only when no add value is
        // set.
        if (this.addSerialNumber.hasValue())
          buffer.append(this.addSerialNumber.render());
        else {
          buffer.append(this.removeSerialNumber.render());
        }
        if (this.inventorySiteLocation.isApplicable(this.currentIndex))
          buffer.append(this.inventorySiteLocation.render());
        buffer.append("</SerialNumberAdjustment>");
      } else if ((this.newQuantity.hasValue()) || (this.quantityDifference.hasValue()))
      {
        buffer.append("<QuantityAdjustment>");
        if ((this.newQuantity.hasValue()) || (this.quantityDifference.hasValue())) {
          if (this.newQuantity.hasValue())
            buffer.append(this.newQuantity.render());
          else if (this.quantityDifference.hasValue())
            buffer.append(this.quantityDifference.render());
        }
        else {
          throw new QbException(201, "You must set a NewValue, ValueDifference, NewQuantity, or QuantityDifference for each adjustment line.");
        }

        // Same serial-over-lot precedence as the wrapper form, but lotNumber is tested with
        // isApplicable rather than hasValue.
        if (this.serialNumber.isApplicable(this.currentIndex))
          buffer.append(this.serialNumber.render());
        else if (this.lotNumber.isApplicable(this.currentIndex))
          buffer.append(this.lotNumber.render());
        if (this.inventorySiteLocation.isApplicable(this.currentIndex))
          buffer.append(this.inventorySiteLocation.render());
        buffer.append("</QuantityAdjustment>");
      } else if (this.lotNumber.hasValue())
      {
        // Reached only when no value, serial or quantity adjustment applies, so a lot number alone
        // yields this block.
        buffer.append("<LotNumberAdjustment>");
        buffer.append(this.lotNumber.render());
        if (this.inventorySiteLocation.isApplicable(this.currentIndex))
          buffer.append(this.inventorySiteLocation.render());
        buffer.append("</LotNumberAdjustment>");
      }
      buffer.append(closeTag());
    }
    return buffer.toString();
  }
}
