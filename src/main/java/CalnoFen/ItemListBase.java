package CalnoFen;

import java.util.Vector;

/**
 * A list element of a form: its owner and the items that a subclass makes from strings
 * (the attributes and position are not read by any caller).
 */
abstract class ItemListBase
{
	protected final Object owner;
	protected final Vector<ListItem> items = new Vector<ListItem>();

	ItemListBase(Object owner, String id, String name, String sort, String multiple, int size, int left, int top)
	{
		this.owner = owner;
	}

	public abstract void addItem(String id);
}
