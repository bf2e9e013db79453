/*
 * Holds a query name read from a token stream; clone copies the base statement state plus the name
 * through copyFrom.
 */
package CalnoFen;

public class QueryRequest extends BaseStatement
{
	private String queryName;
	
	public String getQueryName() 
	{
		return queryName;
	}
	
	public QueryRequest(QbXmlVisitor w)
	{
		super(w);
	}
	
	@Override
	public void accept(SqlVisitor visitor)
		throws Exception
	{
	}
	
	public QueryRequest(TokenReader reader, QbXmlVisitor w) throws Exception
	{
		super(w);
		
		// The first token is skipped. For tokens "x QUERY name" the name is the third token;
		// otherwise it is the second token's text.
		Token t = reader.next();
		t = reader.next();
		
		if (t.matches("QUERY"))
		{
			queryName = reader.next().text;
		}
		else
		{
			queryName = t.text;
		}
	}
	
	@Override
	public Object clone()
	{
		QueryRequest clone = new QueryRequest(null);
		clone.copyFrom(this);
		return clone;
	}
	
	@Override
	protected void copyFrom(BaseStatement r)
	{
		super.copyFrom(r);
		queryName = ((QueryRequest)r).queryName;
	}
}
