package CalnoFen;

public class SizedElement extends ElementBase {
	public SizedElement(Object owner, Object arke) {
		super(owner, arke);
		setSize(4);
	}
}
