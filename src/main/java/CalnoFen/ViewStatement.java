/*
 * Parses a view definition: optional ALTER, optional LOCAL or DERIVED, VIEW, a table name, an
 * optional parenthesized column list, AS and a SELECT. The token constructor parses at once, while
 * the visitor-only constructor leaves defaults for setters or copyFrom. clone builds a copy with a
 * null visitor and fills it with copyFrom.
 */
package CalnoFen;

public class ViewStatement extends BaseStatement {

	private boolean local=false;
	private boolean derived=false;
	private boolean alter=false;
	private ColumnList<BaseNode> columns=null;
	private SelectStatement select=null;
	
	public ViewStatement(TokenReader reader, QbXmlVisitor ispec) throws Exception {
		super(ispec);
		parseHeader(reader);		
	}
	
	public ViewStatement(QbXmlVisitor ispec){
		super(ispec);
	}
	
	public void setSelect(SelectStatement clause){
		select = clause;
	}
	
	public void setLocal(boolean local){
		this.local = local;
	}
	
	private void parseHeader(TokenReader reader) throws Exception {

		//Skip the statement keyword
		alter = reader.next().is("ALTER");
		Token t = reader.peek();

		// At most one of LOCAL or DERIVED is taken, and an unknown word then fails at the VIEW
		// check.
		if (t.matches("LOCAL")) {
			reader.next();
			local = true;
		}
		else if(t.matches("DERIVED")){
			reader.next();
			derived = true;
		}

		//VIEW
		reader.expect("VIEW");
	
		
		source = ExpressionParser.parseTableName(reader, parent);
		// The label is the parsed table's name.
		label = source.getName();
		
		// A column list is read only when "(" follows the name, and it must end with ")".
		if (reader.peek().equals(Token.OPEN_PAREN)) {
			reader.next();
			columns = ExpressionParser.parseColumnList(reader, this);
			reader.expect(Token.CLOSE_PAREN.text);
		}
		
	
		//AS

		reader.expect("AS");
		
		// Parsing ends after the SELECT, and no check follows for trailing tokens.
		select = ExpressionParser.parseSelect(reader, parent);
	
	}

	/**
	 * Validators pass over view statements without effect.
	 */
	@Override
	public void accept(SqlVisitor validator) throws Exception {
		// no-op
	}

	@Override
	public Object clone() {

		ViewStatement copy = new ViewStatement(null);
		copy.copyFrom(this);
		return copy;
	}

	@Override
	public ColumnList<BaseNode> getColumns(){
		return columns;
	}
	
	public SelectStatement getSelect(){
		return select;
	}
	
	public boolean isLocal(){
		return local;
	}
	
	public boolean isDerived(){
		return derived;
	}

	/** ALTER [LOCAL] VIEW rather than CREATE. */
	public boolean isAlter(){
		return alter;
	}
	
	@Override
	protected void copyFrom(BaseStatement o){
		super.copyFrom(o);
		ViewStatement copy = (ViewStatement)o;
		// The copy refers to the same column list and select objects as the source, because the
		// getters return those fields directly.
		this.columns = copy.getColumns();
		this.select = copy.getSelect();
		this.local = copy.isLocal();
		this.derived = copy.isDerived();
		this.alter = copy.isAlter();
	}
	
}
