package CalnoFen;

/**
 * Base of the nodes of the ASN.1 builders: the tag of the element and its length mode
 * (-1 for an element written with indefinite length).
 */
abstract class AbstractAsnWriter
{
	public int tag = 0;
	public long mode = 0;
}
