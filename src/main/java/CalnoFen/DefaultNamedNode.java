package CalnoFen;

/**
 * Defines a default named node that holds only a name.
 */
class DefaultNamedNode extends NodeDeque
{
	public String value = "";

	/**
	 * Creates an instance with the argument.
	 * @param v the name string.
	 */
	public DefaultNamedNode( String v)
	{
		value = v;
	}

	/**
	 * Returns its name.
	 * @return the name given at construction.
	 */
	@Override
	public String getName()
	{
		return value;
	}

	/**
	 * Returns the domain name, which is unknown.
	 * @return the domain name, which is empty.
	 */
	@Override
	public String getDomainName()
	{
		return "";
	}

	/**
	 * Returns the node type.
	 * @return always 2.
	 */
	@Override
	public int getType()
	{
		return 2;
	}

	/**
	 * Retrieves the source reference of the parent node.
	 * @return the source reference, or null if there is no parent.
	 */
	@Override
	public NamedReference getSourceRef()
	{
		Record parentNode = (Record)getParent();
		return (parentNode != null ? parentNode.getSource() : null);
	}
}
