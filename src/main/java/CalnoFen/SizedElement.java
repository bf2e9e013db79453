/*
 * A PairRecord built from an owner and a second object, with kind fixed at 4.
 */
package CalnoFen;

public class SizedElement extends PairRecord {
	public SizedElement(Object owner, Object arke) {
		super(owner, arke);
		setKind(4);
	}
}
