package CalnoFen;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows kept in the order of their sort keys (compared with the scan's settings). Rows with equal keys stay
 * in the order they were put.
 */
public class RowMap<K extends SortKey, V>
{
	private final ScanSettings settings;
	private final List<K> keys = new ArrayList<K>();
	private final List<V> values = new ArrayList<V>();

	public RowMap(ScanSettings settings)
	{
		this.settings = settings;
	}

	public void put(K key, V value)
	{
		int lo = 0, hi = keys.size();
		while (lo < hi)
		{
			int mid = (lo + hi) >>> 1;
			if (keys.get(mid).compare(key, settings) <= 0)
				lo = mid + 1;
			else
				hi = mid;
		}
		keys.add(lo, key);
		values.add(lo, value);
	}

	/** The values in key order. */
	public Collection<V> values()
	{
		return new AbstractList<V>()
		{
			@Override
			public V get(int index)
			{
				return values.get(index);
			}

			@Override
			public int size()
			{
				return values.size();
			}
		};
	}

	/** The keys in order. */
	public Collection<K> sortKeys()
	{
		return keys;
	}

	public void clear()
	{
		keys.clear();
		values.clear();
	}
}
