/*
 * A BaseRecord2 whose kind is set to 4 once the base constructor has run.
 */
package CalnoFen;

public class SizedElement extends BaseRecord2 {
	public SizedElement(Object owner, Object arke) {
		super(owner, arke);
		setKind(4);
	}
}
