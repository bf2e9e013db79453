package CalnoFen;

/**
 * A node that stands for a record of a source; the named nodes under it take its source reference.
 */
interface Record
{
	NamedReference getSource();
}
