package CalnoFen;

import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the components whose facade only reaches them through Config: each setting the facade sets is kept
 * under its name, "Name" reads it back and "Name=Value" changes it (names ignore case; a boolean or number setting
 * takes only such a value, byte settings are hex). A name never set is unknown, unless a subclass handles it in
 * getOrSetProperty.
 */
abstract class NamedSettingsEngine extends EmptyBytes
{
	/** Set while the facade applies the defaults. */
	boolean initializing = false;

	private final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	/** The object that receives the component's events. */
	protected final Object events;

	NamedSettingsEngine(Object events, Object owner)
	{
		super(owner);
		this.events = events;
	}

	protected void put(String name, Object value)
	{
		settings.put(name, value instanceof byte[] ? ByteStrings.toHex((byte[]) value) : String.valueOf(value));
	}

	protected String get(String name)
	{
		String value = settings.get(name);
		return (value == null) ? "" : value;
	}

	protected int getInt(String name)
	{
		String value = get(name).trim();
		return (value.length() == 0) ? 0 : Integer.parseInt(value);
	}

	protected boolean getBoolean(String name)
	{
		String value = get(name).trim();
		return value.equalsIgnoreCase("true") || value.equals("1");
	}

	/** A byte setting: stored as hex. */
	protected byte[] getBytes(String name)
	{
		return ByteStrings.fromHex(get(name));
	}

	@Override
	protected String getOrSetProperty(PropertyRequest request) throws EdiParseException
	{
		if (!settings.containsKey(request.getName()))
			return super.getOrSetProperty(request);
		if (request.isGet())
			return get(request.getName());
		String old = settings.get(request.getName());
		if (old.equals("true") || old.equals("false"))
			put(request.getName(), request.getBoolean());
		else if (old.matches("-?[0-9]+"))
			put(request.getName(), request.getInt());
		else
			settings.put(request.getName(), request.getValue());
		return "";
	}
}
