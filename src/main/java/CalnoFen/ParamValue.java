/*
 * A named parameter that records whether a value was given, separately from the value itself. A
 * null passed to the two-argument constructor still counts as a value.
 */
package CalnoFen;

public final class ParamValue implements Copyable
{
	private String name;
	private String value;
	private boolean hasValue;

	public ParamValue(String name) {
		this.name = name;
		this.value = null;
		this.hasValue = false;
	}
	
	public ParamValue(String name, String value)
	{
		this.name = name;
		this.value = value;
		this.hasValue = true;
	}

	public String getName()
	{
		return this.name;
	}

	public String getValue()
	{
		return this.value;
	}

	public boolean hasValue()
	{
		return this.hasValue;
	}

	@Override
	public Object clone()
	{
		// The copy keeps that distinction by choosing the matching constructor.
		if(this.hasValue)
			return new ParamValue(this.name, this.value);
		else
			return new ParamValue(this.name);
	}
}
