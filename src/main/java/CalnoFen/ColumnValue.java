package CalnoFen;

/**
 * A key value of a join buffer: the data in the form of a key kind ({@link KeyCodec.KeyType}), so that
 * equal keys of both sides of a join hash alike.
 */
public class ColumnValue
{
	final KeyCodec.KeyType type;
	private final Object data;
	private final int length;
	private final boolean caseSensitive;

	ColumnValue(KeyCodec.KeyType type, Object data, int length, boolean caseSensitive)
	{
		this.type = type;
		this.data = data;
		this.length = length;
		this.caseSensitive = caseSensitive;
	}

	public int getTypeCode()
	{
		return type.getCode();
	}

	/** The longest text of the key's column (0 when not known). */
	public int getLength()
	{
		return length;
	}

	public Object getData()
	{
		return data;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ColumnValue))
			return false;
		ColumnValue other = (ColumnValue) o;
		return data == null ? other.data == null : Value.equal(data, other.data, caseSensitive);
	}

	@Override
	public int hashCode()
	{
		Object key = Value.of(data).groupKey(caseSensitive);
		return key == null ? 0 : key.hashCode();
	}

	@Override
	public String toString()
	{
		return String.valueOf(data);
	}
}
