package CalnoFen;

/**
 * A reference to a source that carries a name (the target of an {@link IndexedReference}).
 */
interface NamedReference
{
	String getName();
}
