package CalnoFen;

import java.sql.Types;

/**
 * Makes and converts the key values of a join buffer. Both sides of a join key are brought to one kind
 * (the common kind of the two columns) before they are hashed or written into a filter.
 */
public final class KeyCodec
{
	/** The kinds of key value, by their codes. Date-time keys are compared through a function in filters. */
	public enum KeyType
	{
		TEXT(1), NUMBER(2), BOOLEAN(3), DATETIME(4);

		private final int code;

		KeyType(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return code;
		}

		static KeyType forCode(int code)
		{
			for (KeyType t : values())
				if (t.code == code)
					return t;
			return TEXT;
		}
	}

	/** A key of the kind that a detail filter wraps in the filter function. */
	public static final ColumnValue WRAPPED_KEY = new ColumnValue(KeyType.DATETIME, null, 0, false);

	private KeyCodec()
	{
	}

	/** An empty key value of a column of this java.sql.Types type. */
	public static ColumnValue createValue(int sqlType, EvalContext context)
	{
		KeyType type;
		switch (sqlType)
		{
			case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL:
			case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
				type = KeyType.NUMBER;
				break;
			case Types.BIT: case Types.BOOLEAN:
				type = KeyType.BOOLEAN;
				break;
			case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
				type = KeyType.DATETIME;
				break;
			default:
				type = KeyType.TEXT;
		}
		return new ColumnValue(type, null, 0, context != null && context.isCaseSensitive());
	}

	/** A key value of the data of a cell, of the kind its data has. */
	public static ColumnValue valueOf(Object data)
	{
		if (data instanceof ColumnValue)
			return (ColumnValue) data;
		KeyType type = data instanceof Number ? KeyType.NUMBER : data instanceof Boolean ? KeyType.BOOLEAN
			: data instanceof DateTimeValue || data instanceof java.util.Date ? KeyType.DATETIME : KeyType.TEXT;
		return new ColumnValue(type, data, data instanceof String ? ((String) data).length() : 0, false);
	}

	/**
	 * Brings a key value to the common kind of its own kind and the kind of the other side (code), so that
	 * equal keys of both sides are equal values.
	 */
	public static ColumnValue convert(ColumnValue value, int typeCode, int length, EvalContext context)
	{
		KeyType other = KeyType.forCode(typeCode);
		KeyType common;
		if (value.type == other)
			common = other;
		else if ((value.type == KeyType.NUMBER || value.type == KeyType.BOOLEAN) && (other == KeyType.NUMBER || other == KeyType.BOOLEAN))
			common = KeyType.NUMBER;
		else
			common = KeyType.TEXT;
		Object data = value.getData();
		if (data != null && common == KeyType.NUMBER)
			data = Value.toNumber(data);
		else if (data != null && common == KeyType.TEXT && value.type != KeyType.TEXT)
			data = context.getFormatter(false).format(data);
		else if (data instanceof java.util.Date)
			data = new DateTimeValue((java.util.Date) data);
		return new ColumnValue(common, data, Math.max(length, value.getLength()), context != null && context.isCaseSensitive());
	}
}
