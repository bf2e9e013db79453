/*
 * Record wrapping one NamedReference with code "IX" and kind 3; its description is the target's
 * name, and getTarget and getSource return that same reference.
 */
package CalnoFen;

class IndexedReference extends NodeDeque implements Record {
	private NamedReference target;

	public IndexedReference(NamedReference target) {
		this.target = target;
	}

	public String getCode() {
		return "IX";
	}

	public String getDescription() {
		return target.getName();
	}

	public int getKind() {
		return 3;
	}

	public NamedReference getTarget() {
		return target;
	}

	public NamedReference getSource() {
		return target;
	}
}
