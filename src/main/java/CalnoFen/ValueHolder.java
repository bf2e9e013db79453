/*
 * Pairs a value with a flag telling whether one is present.
 */
package CalnoFen;

interface ValueHolder
{
	boolean isPresent();

	Object getValue();
}
