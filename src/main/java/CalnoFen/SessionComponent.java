package CalnoFen;

/** A part of a QBXML component, such as one of its fields: it belongs to the component that created it. */
abstract class SessionComponent
{
	/** The component (request object) this part belongs to. */
	protected final Object owner;

	SessionComponent(Object owner)
	{
		this.owner = owner;
	}
}
