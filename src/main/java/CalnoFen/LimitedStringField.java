package CalnoFen;

/** A text field of a QBXML object, with an optional maximum length (checked when EnforceMaxLength is on). */
class LimitedStringField extends QueryField
{
	protected String value;
	private final String defaultValue;
	private final int maxLength;
	private boolean set = false;

	LimitedStringField(Object owner, String defaultValue, String fieldName, String elementName, int min, int max, int last)
	{
		this(owner, defaultValue, fieldName, elementName, min, max, last, 0);
	}

	LimitedStringField(Object owner, String defaultValue, String fieldName, String elementName, int min, int max, int last, int maxLength)
	{
		super(owner, fieldName, elementName, min, max, last);
		this.defaultValue = defaultValue == null ? "" : defaultValue;
		this.value = this.defaultValue;
		this.maxLength = maxLength;
	}

	@Override
	void setValue(String newValue) throws AsnException
	{
		String v = newValue == null ? "" : newValue;
		check(v);
		value = v;
		set = true;
	}

	/** Raises an error when the value does not fit the field. */
	protected void check(String v) throws AsnException
	{
		if (maxLength > 0 && v.length() > maxLength && isSessionFlagD())
			throw new QbException(104, "The value of " + getFieldName() + " is longer than " + maxLength + " characters.");
	}

	@Override
	String getValue()
	{
		return value;
	}

	@Override
	boolean hasValue()
	{
		return set;
	}

	/** The value as written in QBXML (the text, escaped). */
	protected String toXml() throws AsnException
	{
		return XmlValueReader.escapeXml(value);
	}

	@Override
	String render() throws AsnException
	{
		return "<" + getEffectiveName() + ">" + toXml() + "</" + getEffectiveName() + ">";
	}

	/** Back to the default value, as if never set. */
	void clear()
	{
		value = defaultValue;
		set = false;
	}
}
