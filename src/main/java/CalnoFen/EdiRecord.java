package CalnoFen;

/**
 * One record handed to EdiWriterCore: plain text, or an element (record id, name, value and
 * attribute text such as {@code code="1"}).
 */
class EdiRecord
{
	final int id;
	final String name;
	final String value;
	final String attributes;

	EdiRecord(String text)
	{
		this(-1, null, text, null);
	}

	EdiRecord(int id, String name, String value, String attributes)
	{
		this.id = id;
		this.name = name;
		this.value = value;
		this.attributes = attributes;
	}
}
