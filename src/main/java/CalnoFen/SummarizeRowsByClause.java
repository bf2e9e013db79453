/*
 * Wraps a SummarizeRowsBy value as the "SummarizeRowsBy" clause, whose text is the value's
 * getValue result.
 */
package CalnoFen;

class SummarizeRowsByClause extends ColumnBase {

    private SummarizeRowsBy kind = SummarizeRowsBy.NONE;

    public SummarizeRowsByClause(SummarizeRowsBy kind) {

        super("SummarizeRowsBy");
        this.kind = kind;

    }

    @Override
    public boolean hasValue() {
        // NONE, the default, means the clause has nothing to contribute.
        return kind != SummarizeRowsBy.NONE;
    }

    @Override
    protected void writeTo(StringBuffer buffer) {

        buffer.append(kind.getValue());

    }

    public static SummarizeRowsByClause fromString(String s) throws ProcessingException {
    	return new SummarizeRowsByClause(SummarizeRowsBy.parse(s));
    }

	public SummarizeRowsBy getKind() {
		return kind;
	}

}
