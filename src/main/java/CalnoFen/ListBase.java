package CalnoFen;

import java.util.Vector;

/**
 * A list with its owner, identity and place (HeaderList, StringItemList, ValueList, MessageCollector, ValueVectorNode, MultiValueField):
 * each subclass adds its items as text.
 */
abstract class ListBase
{
	protected Object owner;
	protected String id, name, sort, multiple;
	protected int size, left, top;
	protected Vector items = new Vector();

	ListBase(Object owner, String id, String name, String sort, String multiple, int size, int left, int top)
	{
		this.owner = owner;
		this.id = id;
		this.name = name;
		this.sort = sort;
		this.multiple = multiple;
		this.size = size;
		this.left = left;
		this.top = top;
	}

	public abstract void addItem(String item);
}
