package CalnoFen;

/**
 * Base of the small value objects of the component library (entries, frames,
 * settings): they can be cloned and copied from another instance.
 */
abstract class AbstractValueHolder extends EmptyBytes implements Cloneable
{
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/** Name of the character set the holder's text is encoded in. */
	public String getCharset()
	{
		return charset.name();
	}

	/**
	 * Copies the state held by this base class from other. The base class
	 * holds no state of its own; subclasses copy their fields after calling it.
	 */
	public void copyFrom(AbstractValueHolder other)
	{
	}
}
