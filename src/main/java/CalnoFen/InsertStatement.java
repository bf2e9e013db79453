/*
 * Sets the statement keyword to INSERT on BaseInsertStatement for both constructors, and clones by
 * copying state into a fresh instance.
 */
package CalnoFen;

public class InsertStatement extends BaseInsertStatement
{
	public InsertStatement( QbXmlVisitor component )
	{
		super( component );
		keyword = "INSERT";
	}
	
	public InsertStatement( TokenReader tokens, QbXmlVisitor comp )
		throws Exception
	{
		super( tokens, comp );
		keyword = "INSERT";
	}

	@Override
	public Object clone()
	{
		InsertStatement copy = new InsertStatement( null );
		copy.copyFrom( this );
		return copy;
	}
}
