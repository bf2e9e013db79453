/*
 * A TypedPair with third constructor argument 0; the no-argument form uses null key and data.
 */
package CalnoFen;

public class DefaultPair extends TypedPair
{
	public DefaultPair()
	{
		this(null, null);
	}

	public DefaultPair(Object key, Object data)
	{
		super(key, data, 0);
	}
}
