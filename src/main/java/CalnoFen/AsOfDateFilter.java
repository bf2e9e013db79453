package CalnoFen;

/**
 * The as-of element of a report that supports one (ReportOpenBalanceAsOf, ReportAgingAsOf); written only
 * when it has a value.
 */
class AsOfDateFilter extends ColumnBase
{
	public AsOfDateFilter(AsOfDateValue value, String elementName)
	{
		super(elementName);
		if (value != null)
		{
			setValue(value);
		}
	}

	public void setValue(AsOfDateValue value)
	{
		setText(value.getValue());
	}
}
