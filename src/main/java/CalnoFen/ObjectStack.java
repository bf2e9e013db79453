package CalnoFen;

import java.util.ArrayList;

/** A last-in first-out stack of objects; get(0) is the top of the stack. */
class ObjectStack
{
	private final ArrayList<Object> items = new ArrayList<Object>();

	public void push(Object item)
	{
		items.add(item);
	}

	public Object pop()
	{
		return items.isEmpty() ? null : items.remove(items.size() - 1);
	}

	public Object peek()
	{
		return items.isEmpty() ? null : items.get(items.size() - 1);
	}

	// Item at the given depth below the top (0 is the top).
	public Object get(int depth)
	{
		return items.get(items.size() - 1 - depth);
	}

	public int size()
	{
		return items.size();
	}

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	public void clear()
	{
		items.clear();
	}
}
