/*
 * A mutable box whose public boolean can be read and changed by every holder of the same instance.
 */
package CalnoFen;

public final class BooleanHolder {
	public boolean value;
}
