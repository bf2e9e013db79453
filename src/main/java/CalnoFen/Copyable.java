package CalnoFen;

/**
 * Interface for objects that support being copied.
 */
public interface Copyable {

	/**
	 * Returns a copy of the object.
	 *
	 * @return A copy of the object.
	 */
	Object clone();
}
