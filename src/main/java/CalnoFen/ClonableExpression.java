/*
 * A statement node that consumes and discards every remaining token at construction, does nothing
 * when visited, and clones through the private writer-less constructor plus copyFrom.
 */
package CalnoFen;

final class ClonableExpression extends BaseStatement
{
	public ClonableExpression(TokenReader tokenReader, QbXmlVisitor qbXmlWriter) throws Exception
	{
		super(qbXmlWriter);
		while (!tokenReader.isAtEnd())
		{
			tokenReader.next();
		}
	}

	private ClonableExpression()
	{
		super(null);
	}

	@Override
	public void accept(SqlVisitor visitor) throws Exception
	{

	}

	@Override
	public Object clone()
	{
		ClonableExpression copy = new ClonableExpression();
		copy.copyFrom(this);
		return copy;
	}

	@Override
	protected void copyFrom(BaseStatement source)
	{
		super.copyFrom(source);
	}
}
