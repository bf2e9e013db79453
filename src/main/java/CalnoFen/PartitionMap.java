package CalnoFen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The partitions of a window: the group row of each PARTITION BY key, in the order they were met. */
public class PartitionMap
{
	private final boolean caseSensitive;
	private final Map<List<Object>, Row> groups = new LinkedHashMap<List<Object>, Row>();

	public PartitionMap(ScanSettings settings)
	{
		this.caseSensitive = settings != null && settings.isCaseSensitive();
	}

	private List<Object> keyOf(SortKey key)
	{
		List<Object> list = new ArrayList<Object>();
		for (Value v : key.getValues())
			list.add(v.groupKey(caseSensitive));
		return list;
	}

	public Row lookup(SortKey key)
	{
		return groups.get(keyOf(key));
	}

	public void store(SortKey key, Row group)
	{
		groups.put(keyOf(key), group);
	}

	public Collection<Row> values()
	{
		return groups.values();
	}

	public void clear()
	{
		groups.clear();
	}
}
