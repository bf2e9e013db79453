package CalnoFen;

/**
 * The ORDER BY (or PARTITION BY) key of a row: its values and, for each, the direction.
 * In key mode (partitions, groups) only equality matters and the directions are ignored.
 */
public class SortKey
{
	private final Value[] values;
	private final boolean[] descending;
	private final boolean[] nullsFirst;
	private boolean keyMode;

	public SortKey(Value[] values, boolean[] descending, boolean[] nullsFirst)
	{
		this.values = values;
		this.descending = descending;
		this.nullsFirst = nullsFirst;
	}

	public void setKeyMode(boolean keyMode)
	{
		this.keyMode = keyMode;
	}

	public Value[] getValues()
	{
		return values;
	}

	/** Orders this key against another of the same shape. */
	public int compare(SortKey other, ScanSettings settings)
	{
		boolean cs = settings != null && settings.isCaseSensitive();
		for (int i = 0; i < values.length; i++)
		{
			Object a = values[i].getObject();
			Object b = other.values[i].getObject();
			int c;
			if (!keyMode && (a == null || b == null) && a != b)
			{
				boolean first = nullsFirst == null || nullsFirst[i];
				c = (a == null) == first ? -1 : 1;
				if (c != 0)
					return c;
				continue;
			}
			c = Value.compare(a, b, cs);
			if (c != 0)
				return !keyMode && descending != null && descending[i] ? -c : c;
		}
		return 0;
	}
}
