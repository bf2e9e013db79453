package CalnoFen;

/** A date macro element of a report request (ReportDateMacro, ReportModifiedDateRangeMacro); All leaves it out. */
class DateMacroFilter extends ColumnBase
{
	private DateMacroType value;

	public DateMacroFilter(DateMacroType value, String elementName)
	{
		super(elementName);
		setValue(value);
	}

	public DateMacroType getValue()
	{
		return value;
	}

	public void setValue(DateMacroType value)
	{
		this.value = value;
		setText(value.getValue());
	}

	@Override
	public boolean hasValue()
	{
		return value != DateMacroType.ALL;
	}
}
