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

	/**
	 * Copies the state held by this base class from other. The base class
	 * holds no state of its own; subclasses copy their fields after calling it.
	 */
	public void copyFrom(AbstractValueHolder other)
	{
	}
}
