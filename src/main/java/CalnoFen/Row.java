package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the local engine: a list of {@link Value} cells, and a count (the number of source rows
 * a group row stands for).
 */
public class Row
{
	private final List<Value> cells;
	private int count;

	public Row()
	{
		cells = new ArrayList<Value>();
	}

	public Row(Object[] values)
	{
		cells = new ArrayList<Value>(values.length);
		for (Object v : values)
			cells.add(Value.of(v));
	}

	public Value getCell(int index)
	{
		return cells.get(index);
	}

	public void set(int index, Value value)
	{
		while (cells.size() <= index)
			cells.add(Value.NULL);
		cells.set(index, value == null ? Value.NULL : value);
	}

	public void add(Value value)
	{
		cells.add(value == null ? Value.NULL : value);
	}

	public void addValue(Object value)
	{
		cells.add(Value.of(value));
	}

	public int size()
	{
		return cells.size();
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void clear()
	{
		cells.clear();
		count = 0;
	}

	public Row copy()
	{
		Row r = new Row();
		r.cells.addAll(cells);
		r.count = count;
		return r;
	}

	/** The values of the cells. */
	public Object[] toArray()
	{
		Object[] a = new Object[cells.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = cells.get(i).getObject();
		return a;
	}

	@Override
	public String toString()
	{
		return cells.toString();
	}
}
