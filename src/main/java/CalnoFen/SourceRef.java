package CalnoFen;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Where a data element stands in the document (segment number and tag, and for
 * each element position its current repetition and component), and the
 * checks of element values against their schema that report to a PropertyContainer.
 */
class SourceRef
{
	private static final Pattern NUMBER = Pattern.compile("-?\\d+");
	private static final Pattern DECIMAL = Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)([eE]-?\\d+)?");
	private static final Pattern DATE = Pattern.compile("(\\d{2})?\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])");
	private static final Pattern TIME = Pattern.compile("([01]\\d|2[0-3])[0-5]\\d([0-5]\\d(\\d{1,2})?)?");

	private final int segmentNumber;
	private final String segmentTag;
	private final Map<Integer, int[]> positions = new HashMap<Integer, int[]>();

	public SourceRef(int segmentNumber, String segmentTag)
	{
		this.segmentNumber = segmentNumber;
		this.segmentTag = segmentTag;
	}

	public int getFile()
	{
		return segmentNumber;
	}

	public String getLine()
	{
		return segmentTag;
	}

	public void setPosition(int elementPosition, int repetition, int component)
	{
		positions.put(elementPosition, new int[] { repetition, component });
	}

	// Repetition of the element at that position (1 when not set).
	public int getColumn(int elementPosition)
	{
		int[] p = positions.get(elementPosition);
		return (p == null) ? 1 : p[0];
	}

	// Component position within the element (0 when not set).
	public int getOffset(int elementPosition)
	{
		int[] p = positions.get(elementPosition);
		return (p == null) ? 0 : p[1];
	}

	// Checks a simple element value: presence, length and data type.
	public static void reportElement(SourceRef labels, PropertyContainer sink, SchemaElement schema, String value, int index,
		int component)
	{
		if (schema == null || sink == null)
		{
			return;
		}
		String v = (value == null) ? "" : value;
		String error = null;
		String message = null;
		String type = schema.getDataType();
		int length = v.length();
		if (type.startsWith("N") || type.equals("R"))
		{
			length = v.replace("-", "").replace(".", "").length();
		}
		if (v.length() == 0)
		{
			if (!schema.isOptional())
			{
				error = "1";
				message = "Element " + schema.getName() + " is required, but it's missing.";
			}
		}
		else if (length < schema.getMinLength())
		{
			error = "4";
			message = "Element " + schema.getName() + " is too short: " + length + " < " + schema.getMinLength() + ".";
		}
		else if (schema.getMaxLength() > 0 && length > schema.getMaxLength())
		{
			error = "5";
			message = "Element " + schema.getName() + " is too long: " + length + " > " + schema.getMaxLength() + ".";
		}
		else if ((type.startsWith("N") && !NUMBER.matcher(v).matches()) || (type.equals("R") && !DECIMAL.matcher(v).matches()))
		{
			error = "6";
			message = "Element " + schema.getName() + " has an invalid numeric value \"" + v + "\".";
		}
		else if (type.equals("DT") && !DATE.matcher(v).matches())
		{
			error = "8";
			message = "Element " + schema.getName() + " has an invalid date \"" + v + "\".";
		}
		else if (type.equals("TM") && !TIME.matcher(v).matches())
		{
			error = "9";
			message = "Element " + schema.getName() + " has an invalid time \"" + v + "\".";
		}
		if (error != null)
		{
			sink.processSegment(Integer.parseInt(error), message, labels.getFile(), labels.getLine(), "000", "8", error, index,
				labels.getColumn(index), component);
		}
	}

	// Checks the components of a composite value against the group's schemas.
	public static void reportElement(SourceRef labels, PropertyContainer sink, SchemaGroup schema, int index, ComponentNodeList level)
	{
		if (schema == null || sink == null || level == null)
		{
			return;
		}
		int count = level.getItemCount();
		if (count == 0 && schema.isOptional())
		{
			return;
		}
		for (int i = 0; i < count; i++)
		{
			SchemaComponentNode node = level.getItem(i);
			SchemaComponent child = schema.getChild(i);
			if (child == null)
			{
				sink.processSegment(3, "Composite " + schema.getName() + " has too many components.", labels.getFile(),
					labels.getLine(), "000", "8", "3", index, labels.getColumn(index), i + 1);
			}
			else if (!child.isGroup())
			{
				reportElement(labels, sink, (SchemaElement) child, node.getText(), index, i + 1);
			}
		}
		for (int i = count; i < schema.getChildCount(); i++)
		{
			if (!schema.getChild(i).isOptional())
			{
				sink.processSegment(1, "Component " + schema.getChild(i).getName() + " is required, but it's missing.",
					labels.getFile(), labels.getLine(), "000", "8", "1", index, labels.getColumn(index), i + 1);
			}
		}
	}
}
