package CalnoFen;

/**
 * The custom field values of an object as QuickBooks returns them (DataExtRet). They are read only: custom
 * fields are written with their own requests (see {@link DataExt}), so this field is never sent.
 */
class DataExtList extends QueryField
{
	private String xml = "";

	DataExtList()
	{
		super(null, "DataExt", "DataExtRet", 2, 2, 0);
		setMode(0);
	}

	@Override
	void setValue(String value)
	{
		xml = value == null ? "" : value;
	}

	@Override
	String getValue()
	{
		return xml;
	}

	@Override
	boolean hasValue()
	{
		return false;
	}

	@Override
	String render()
	{
		return "";
	}
}
