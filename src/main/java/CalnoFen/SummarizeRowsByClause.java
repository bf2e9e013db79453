package CalnoFen;

class SummarizeRowsByClause extends ColumnBase {

    private SummarizeRowsBy2 kind = SummarizeRowsBy2.NONE;

    public SummarizeRowsByClause(SummarizeRowsBy2 kind) {

        super("SummarizeBudgetRowsBy");
        this.kind = kind;

    }

    @Override
    public boolean hasValue() {
        return kind != SummarizeRowsBy2.NONE;
    }

    @Override
    protected void writeTo(StringBuffer buffer) {

        buffer.append(kind.getValue());

    }

    public static SummarizeRowsByClause fromString(String s) throws ProcessingException {
    	return new SummarizeRowsByClause(SummarizeRowsBy2.parse(s));
    }

	public SummarizeRowsBy2 getKind() {
		return kind;
	}

}
