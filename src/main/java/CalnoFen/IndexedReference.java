package CalnoFen;

class IndexedReference extends NodeDeque {
	private SourceRef target;

	public IndexedReference(SourceRef target) {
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

	public SourceRef getTarget() {
		return target;
	}

	public SourceRef getSource() {
		return target;
	}
}
