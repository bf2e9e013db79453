package CalnoFen;

/** One text item of a ListBase. */
class StringItem
{
	private final String value;

	StringItem(String value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return value;
	}
}
