package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * One segment of an EDI interchange as read: its tag, its data elements as
 * written (release characters kept) and the line break that followed its terminator.
 */
class EdiSegment
{
	private final String tag;
	private final List<String> elements = new ArrayList<String>();
	private String lineBreak = "";

	public EdiSegment(String tag)
	{
		this.tag = tag;
	}

	public String getTag()
	{
		return tag;
	}

	public List<String> getElements()
	{
		return elements;
	}

	// Element n (1-based, as in ISA01), "" when the segment has fewer.
	public String getElement(int n)
	{
		return (n >= 1 && n <= elements.size()) ? elements.get(n - 1) : "";
	}

	public String getLineBreak()
	{
		return lineBreak;
	}

	public void setLineBreak(String lineBreak)
	{
		this.lineBreak = lineBreak;
	}
}
