package CalnoFen;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A cell of a row of the local engine, with the SQL comparison rules of the engine:
 * numbers compare by value, dates by time, text compares case-insensitively unless asked
 * otherwise, and NULL sorts before any other value.
 */
public class Value implements Comparable<Value>
{
	public static final Value NULL = new Value(null);

	private final Object object;

	public Value(Object object)
	{
		this.object = object;
	}

	public static Value of(Object object)
	{
		return object == null ? NULL : new Value(object);
	}

	public Object getObject()
	{
		return object;
	}

	public boolean isNull()
	{
		return object == null;
	}

	@Override
	public int compareTo(Value other)
	{
		return compare(object, other == null ? null : other.object, false);
	}

	/**
	 * Compares two values; NULL is less than any other value.
	 */
	public static int compare(Object a, Object b, boolean caseSensitive)
	{
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
		{
			if (!isFinite((Number) a) || !isFinite((Number) b))
				return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
			return toDecimal((Number) a).compareTo(toDecimal((Number) b));
		}
		if (isDate(a) || isDate(b))
		{
			DateTimeValue da = NumberConverter.toDate(a, null);
			DateTimeValue db = NumberConverter.toDate(b, null);
			if (da != null && db != null)
				return da.compareTo(db);
		}
		if (a instanceof Boolean && b instanceof Boolean)
			return ((Boolean) a).compareTo((Boolean) b);
		if (a instanceof Number || b instanceof Number || a instanceof Boolean || b instanceof Boolean)
		{
			Number na = toNumber(a);
			Number nb = toNumber(b);
			if (na != null && nb != null)
				return toDecimal(na).compareTo(toDecimal(nb));
		}
		String sa = a.toString();
		String sb = b.toString();
		return caseSensitive ? sa.compareTo(sb) : sa.compareToIgnoreCase(sb);
	}

	/** SQL equality of two non-null values (the rules of compare). */
	public static boolean equal(Object a, Object b, boolean caseSensitive)
	{
		return a != null && b != null && compare(a, b, caseSensitive) == 0;
	}

	/** The value as a number (text is parsed), or null. */
	public static Number toNumber(Object value)
	{
		if (value instanceof Number)
			return (Number) value;
		if (value instanceof Boolean)
			return ((Boolean) value) ? 1 : 0;
		if (value == null)
			return null;
		try
		{
			return new BigDecimal(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private static boolean isFinite(Number n)
	{
		return !(n instanceof Double || n instanceof Float) || Double.isFinite(n.doubleValue());
	}

	static BigDecimal toDecimal(Number n)
	{
		if (n instanceof BigDecimal)
			return (BigDecimal) n;
		if (n instanceof Double || n instanceof Float)
			return BigDecimal.valueOf(n.doubleValue());
		return BigDecimal.valueOf(n.longValue());
	}

	private static boolean isDate(Object o)
	{
		return o instanceof DateTimeValue || o instanceof Date;
	}

	/** A key for grouping and DISTINCT: equal values (in the sense of compare) give equal keys. */
	public Object groupKey(boolean caseSensitive)
	{
		if (object instanceof Number)
			return isFinite((Number) object) ? toDecimal((Number) object).stripTrailingZeros() : object;
		if (object instanceof Boolean)
			return ((Boolean) object) ? BigDecimal.ONE : BigDecimal.ZERO;
		if (object instanceof String && !caseSensitive)
			return ((String) object).toUpperCase();
		if (object instanceof Date)
			return new DateTimeValue((Date) object);
		return object;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Value && compareTo((Value) o) == 0;
	}

	@Override
	public int hashCode()
	{
		Object k = groupKey(false);
		return k == null ? 0 : k.hashCode();
	}

	@Override
	public String toString()
	{
		return String.valueOf(object);
	}
}
