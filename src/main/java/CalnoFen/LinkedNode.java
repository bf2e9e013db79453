package CalnoFen;

/**
 * A node of a linked tree: each node knows its parent and its previous and next sibling;
 * a collection of nodes ({@link NodeDeque}) keeps the first and last child.
 */
abstract class LinkedNode
{
	private LinkedNode parent;
	private LinkedNode next;
	private LinkedNode previous;

	public abstract int getChildCount();

	public abstract LinkedNode getFirstChild();

	public abstract LinkedNode getLastChild();

	public abstract int getNodeType();

	public abstract void appendChild(LinkedNode oNode);

	public abstract void addChild(LinkedNode oNode, int iIndex);

	public LinkedNode getParent()
	{
		return parent;
	}

	public void setParent(LinkedNode parent)
	{
		this.parent = parent;
	}

	public LinkedNode getNext()
	{
		return next;
	}

	public void setNext(LinkedNode next)
	{
		this.next = next;
	}

	public LinkedNode getPrevious()
	{
		return previous;
	}

	public void setPrevious(LinkedNode previous)
	{
		this.previous = previous;
	}

	public String getName()
	{
		return null;
	}

	public String getDomainName()
	{
		return "";
	}

	public int getType()
	{
		return getNodeType();
	}

	/** The source reference of this node: by default that of its parent. */
	public NamedReference getSourceRef()
	{
		return parent != null ? parent.getSourceRef() : null;
	}
}
