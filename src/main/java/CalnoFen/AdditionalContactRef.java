package CalnoFen;

/**
 * Additional contact name and value pair.
 */
class AdditionalContactRef extends ModifiableXmlField implements
		java.lang.Cloneable {

	private LimitedStringField contactName;
	private LimitedStringField contactValue;

	/**
	 * Constructor
	 */
	public AdditionalContactRef() {
		super.reset("AdditionalContactRef", 1, 1, 2);
	}

	// Clone a contact
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Get this field's name
	 */
	@Override
	public String getName() {
		return "AdditionalContactRef";
	}

	/**
	 * Setup primitive fields.
	 */
	@Override
	protected void onInit() {

		this.contactName = new LimitedStringField(null, "", "ContactName",
				"ContactName", 0, 0, 2);

		this.contactValue = new LimitedStringField(null, "", "ContactValue",
				"ContactValue", 0, 1, 2);

		this.childCount = 0;
		this.children = new QueryField[2];

		this.children[childCount++] = contactName;
		this.children[childCount++] = contactValue;
	}

	/**
	 * @return the contactName
	 */
	public String getContactName() {
		return contactName.getValue();
	}

	/**
	 * @param contactName
	 *            the contactName to set
	 * @throws AsnException
	 */
	public void setContactName(String contactName)
			throws AsnException {
		this.contactName.setValue(contactName);
	}

	/**
	 * @return the contactValue
	 */
	public String getContactValue() {
		return contactValue.getValue();
	}

	/**
	 * @param contactValue
	 *            the contactValue to set
	 */
	public void setContactValue(String contactValue)
			throws AsnException {
		this.contactValue.setValue(contactValue);
	}

	/**
	 * Builds the XML of the child fields.
	 */
	@Override
	protected String buildChildren() throws AsnException {
		String xmlRep = "";
		// Render each child iff applicable.
		for (int i = 0; i < this.childCount; i++) {
			if (children[i] == null)
				continue;
			int level = children[i].resolveLevel(currentIndex);
			if (level == 0 && !children[i].hasValue()) {
				throw new QbException(201,
						"Required field " + children[i].getFieldName()
								+ " not specified.");
			}
			if ((level == 1 || level == 0)
					&& (children[i].isApplicable(currentIndex) || (i == 1 && children[i]
							.isOptional()))) {
				xmlRep = xmlRep + children[i].renderAt(currentIndex);
			}
		}

		return xmlRep;
	}

	/**
	 * Renders this element, reusing the stored value unless optional.
	 */
	@Override
	String render() {
		if (primaryValue.length() > 0 && !isOptional())
			return primaryValue;
		primaryValue = "";
		return "<" + getName() + ">" + super.render() + "</" + getName() + ">";
	}
}
