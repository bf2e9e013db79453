/*
 * Parses a view definition from a token stream: an optional LOCAL or DERIVED marker, the VIEW
 * keyword, a table name, an optional parenthesized column list and an AS select. The parsed parts
 * are kept in fields, and clone copies them through copyFrom instead of parsing again.
 */
package CalnoFen;

public class CreateViewStatement extends BaseStatement {

	private ColumnList<BaseNode> columnDefs = null;
	private boolean local;
	private boolean derived;
	private SelectStatement selectQuery = null;

	/**
	 * Used only by clone, which fills the fields through copyFrom.
	 */
	private CreateViewStatement(QbXmlVisitor parent) {
		super(parent);
	}

	public CreateViewStatement(TokenReader tokens, QbXmlVisitor parent) throws Exception {
		super(parent);
		parseViewDefinition(tokens);
	}

	private void parseViewDefinition(TokenReader tokens) throws Exception {
		Token tkn = tokens.peek();
		// At most one marker is taken, since the two checks are exclusive; next() consumes it so
		// that expect("VIEW") sees the following token.
		if (tkn.is("LOCAL")) {
			local = true;
			tokens.next();
		}
		else if (tkn.is("DERIVED")) {
			derived = true;
			tokens.next();
		}

		tokens.expect("VIEW");
		source = ExpressionParser.parseTableName(tokens, parent);
		// The view is labelled by its own table name.
		label = source.getName();
		if (tokens.peek().equals(Token.OPEN_PAREN)) {
			tokens.next();
			// The column list gets this statement as parent, while the name and select use the
			// outer parent.
			columnDefs = ExpressionParser.parseColumnList(tokens, this);
			tokens.expect(Token.CLOSE_PAREN.text);
		}
		tokens.expect("AS");
		selectQuery = ExpressionParser.parseSelect(tokens, parent);
	}

	@Override
	public void accept(SqlVisitor visitor) throws Exception {
	}

	@Override
	public Object clone() {
		CreateViewStatement otherInstance = new CreateViewStatement(parent);
		otherInstance.copyFrom(this);
		return otherInstance;
	}

	@Override
	protected void copyFrom(BaseStatement other) {
		super.copyFrom(other);

		// The copy is shallow: the column list and select query are shared with the source, not
		// cloned.
		CreateViewStatement qbQuery = (CreateViewStatement) other;
		columnDefs = qbQuery.getColumns();
		local = qbQuery.isLocal();
		derived = qbQuery.isDerived();
		selectQuery = qbQuery.getSelectQuery();
	}

	@Override
	public ColumnList<BaseNode> getColumns() {
		return columnDefs;
	}

	public boolean isLocal() {
		return local;
	}

	public boolean isDerived() {
		return derived;
	}

	public SelectStatement getSelectQuery() {
		return selectQuery;
	}
}
