/*
 * Parses a statement that names an external table and an alias, then hands the remaining tokens to
 * ExpressionParser. clone copies the alias on top of the base copy.
 */
package CalnoFen;

public class ExternalTableStatement extends BaseStatement {

	private String alias;
	
	public ExternalTableStatement(TokenReader reader, QbXmlVisitor visitor) throws Exception{
		super(visitor);
		
		// The first token is skipped. The next one gives the label and table source, and the one
		// after that gives the alias.
		reader.next();
		
		label = reader.next().text;
		source = TableRef.builder(label).build();
		
		alias = reader.next().text;
		
		ExpressionParser.parseInto(this, reader);
	}
	
	private ExternalTableStatement(QbXmlVisitor ispec){
		super(ispec);
	}
	
	public String getAlias(){
		return alias;
	}
	
	
	@Override
	public Object clone(){
		ExternalTableStatement copy = new ExternalTableStatement(null);
		copy.copyFrom(this);
		return copy;
	}
	
	@Override
	protected void copyFrom(BaseStatement o){
		super.copyFrom(o);
		this.alias = ((ExternalTableStatement)o).alias;
	}
	
	/**
	 * Validators pass over this statement without effect.
	 */
	@Override
	public void accept(SqlVisitor validator) throws Exception{
		// no-op
	}
	
}
