package CalnoFen;

public class InsertStatement extends InsertStatement2
{
	public InsertStatement( QbXmlVisitor component )
	{
		super( component );
		statementType = "INSERT";
	}
	
	public InsertStatement( TokenReader tokens, QbXmlVisitor comp )
		throws Exception
	{
		super( tokens, comp );
		statementType = "INSERT";
	}

	@Override
	public Object clone()
	{
		InsertStatement copy = new InsertStatement( null );
		copy.copyFrom( this );
		return copy;
	}
}
