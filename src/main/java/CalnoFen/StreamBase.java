package CalnoFen;

/** Base of the stream converter components: the output Path and whether it may be overwritten. */
abstract class StreamBase extends NamedSettingsEngine
{
	StreamBase(Object events, Object owner)
	{
		super(events, owner);
	}

	public void setPath(String value) { put("Path", value); }
	public void setOverwrite(boolean value) { put("Overwrite", value); }
}
