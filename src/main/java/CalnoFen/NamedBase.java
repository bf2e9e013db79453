package CalnoFen;

/**
 * A value with a name: name, display name and the value as text (NamedBinaryValue keeps the
 * value's bytes beside it).
 */
public class NamedBase implements Cloneable
{
	protected String name;
	protected String displayName;
	protected String text;

	public NamedBase(String name, String displayName, String text)
	{
		this.name = name;
		this.displayName = displayName;
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
