package CalnoFen;

final class ClonableExpression extends AbstractQbSession
{
	public ClonableExpression(TokenReader tokenReader, QbXmlVisitor qbXmlWriter) throws Exception
	{
		super(qbXmlWriter);
		while (!tokenReader.isEnd())
		{
			tokenReader.next();
		}
	}

	private ClonableExpression()
	{
		super(null);
	}

	@Override
	public void visit(SqlVisitor visitor) throws Exception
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
	protected void copyFrom(AbstractQbSession source)
	{
		super.copyFrom(source);
	}
}
