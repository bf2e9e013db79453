package CalnoFen;

/**
 * Supplies the bytes of a content on demand.
 */
interface ContentSource
{
	byte[] getContent();
}
