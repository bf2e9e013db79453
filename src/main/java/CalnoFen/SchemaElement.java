package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple data element of an EDI schema with its data type (AN, ID, N0..N9,
 * R, DT, TM) and length limits. As a node of a transaction set tree it also
 * carries occurrence limits and child nodes (loops and segments).
 */
class SchemaElement extends SchemaComponent
{
	private final String dataType;
	private final int minLength;
	private final int maxLength;
	private int minOccurs = 0;
	private int maxOccurs = 1;
	private boolean unused = false;
	private final List<SchemaComponent> children = new ArrayList<SchemaComponent>();

	public SchemaElement(String name, String localName, String fullName, boolean optional, int maxRepeat,
		String dataType, int minLength, int maxLength)
	{
		super(name, localName, fullName, optional, maxRepeat);
		this.dataType = (dataType == null) ? "AN" : dataType.toUpperCase();
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	@Override
	public boolean isGroup()
	{
		return false;
	}

	public String getDataType()
	{
		return dataType;
	}

	public int getMinLength()
	{
		return minLength;
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	public int getMinOccurs()
	{
		return minOccurs;
	}

	public int getMaxOccurs()
	{
		return maxOccurs;
	}

	public boolean isUnused()
	{
		return unused;
	}

	public void setOccurs(int minOccurs, int maxOccurs, boolean unused)
	{
		this.minOccurs = minOccurs;
		this.maxOccurs = maxOccurs;
		this.unused = unused;
	}

	public void addChild(SchemaComponent child)
	{
		children.add(child);
	}

	public int getChildCount()
	{
		return children.size();
	}

	public SchemaComponent getChild(int i)
	{
		return (i >= 0 && i < children.size()) ? children.get(i) : null;
	}
}
