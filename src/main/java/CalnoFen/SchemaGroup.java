package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/** A composite data element of an EDI schema: an ordered list of component schemas. */
class SchemaGroup extends SchemaComponent
{
	private final List<SchemaComponent> children = new ArrayList<SchemaComponent>();

	public SchemaGroup(String name, String localName, String fullName, boolean optional, int maxRepeat)
	{
		super(name, localName, fullName, optional, maxRepeat);
	}

	@Override
	public boolean isGroup()
	{
		return true;
	}

	public void addChild(SchemaComponent child)
	{
		children.add(child);
	}

	public int getChildCount()
	{
		return children.size();
	}

	// Schema of the component at position i (0-based), null past the last one.
	public SchemaComponent getChild(int i)
	{
		return (i >= 0 && i < children.size()) ? children.get(i) : null;
	}

	// Checks the current repetition of a composite element: no more components than the schema defines.
	public void validate(ElementCursor cursor, int segmentNumber, String segmentTag, int elementPosition, int repeatIndex,
		int totalIndex, PropertyContainer sink)
	{
		if (cursor.getTrimmedChildCount() > children.size())
		{
			sink.processSegment(3, "Composite " + getName() + " has " + cursor.getTrimmedChildCount()
				+ " components, but schema only allows " + children.size() + ".", segmentNumber, segmentTag, "000", "8", "3",
				elementPosition, repeatIndex, totalIndex);
		}
	}
}
