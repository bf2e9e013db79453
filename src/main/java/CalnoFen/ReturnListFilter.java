package CalnoFen;

/** The ReturnRows or ReturnColumns element of a report request. */
class ReturnListFilter extends ColumnBase
{
	private ReturnListType value = ReturnListType.NONE;

	public ReturnListFilter(String elementName)
	{
		super(elementName);
	}

	public void setValue(ReturnListType value)
	{
		this.value = value;
		setText(value.getValue());
	}

	@Override
	public boolean hasValue()
	{
		return value != ReturnListType.NONE;
	}
}
