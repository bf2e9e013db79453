/*
 * A qbxml BarCode element with three child fields: the bar code text and two boolean flags.
 * Setters and getters pass straight through to those fields, and each tag and wrapper method
 * returns the same BarCode tag pair.
 */
package CalnoFen;

class BarCodeElement extends XmlComplexElement {
	public BarCodeElement(Object owner, String name, String qbxmlElementName, int maxVersion, int minVersion, int flags) {
		super(owner, name, qbxmlElementName, maxVersion, minVersion, flags);
		// The array holds exactly the three fields added below, so adding a child means enlarging
		// it.
		children = new QueryField[3];
		// Field initializers run after super returns and before this body, so the three fields are
		// already built here.
		children[childCount++] = barCodeValue;
		children[childCount++] = assignEvenIfUsed;
		children[childCount++] = allowOverride;
		setFilterA("12.0");
		markChanged();
	}

	@Override
	public String openTag() {
		return "<BarCode>";
	}

	@Override
	public String closeTag() {
		return "</BarCode>";
	}

	/**
	 * The wrapper uses the same tag as openTag, so wrapped and unwrapped output look alike.
	 */
	@Override
	public String openWrapper() {
		return "<BarCode>";
	}

	@Override
	public String closeWrapper() {
		return "</BarCode>";
	}

	public void setBarCodeValue(String value) {
		barCodeValue.setValue(value);
	}

	public void setAssignEvenIfUsed(boolean value) {
		assignEvenIfUsed.assignValue(value);
	}

	public void setAllowOverride(boolean value) {
		allowOverride.assignValue(value);
	}

	public String getBarCodeValue() {
		return barCodeValue.getValue();
	}

	public boolean isAssignEvenIfUsed() {
		return assignEvenIfUsed.booleanValue();
	}

	public boolean isAllowOverride() {
		return allowOverride.booleanValue();
	}

	/**
	 * The string field starts empty, and both booleans below start as false.
	 */
	LimitedStringField barCodeValue = new LimitedStringField(this, "", "BarCodeValue", "BarCodeValue", 1, 1, 2);
	BooleanProperty assignEvenIfUsed = new BooleanProperty(this, false, "AssignEvenIfUsed", "AssignEvenIfUsed", 1, 1, 2);
	BooleanProperty allowOverride = new BooleanProperty(this, false, "AllowOverride", "AllowOverride", 1, 1, 2);
}
