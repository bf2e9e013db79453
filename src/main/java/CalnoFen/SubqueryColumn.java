package CalnoFen;

/**
 * A select item bound to a list of values ({@link RowValue}), e.g. the values a subquery gives; its type is
 * that of the list.
 */
final class SubqueryColumn extends BaseNode
{
	private final RowValue source;

	public SubqueryColumn(String name, RowValue source)
	{
		super(name, name, name != null);
		this.source = source;
	}

	@Override
	public Expression getSource()
	{
		return source;
	}

	@Override
	public boolean isValid()
	{
		return source != null;
	}

	@Override
	public DataType getResult()
	{
		return source == null ? DataType.getDefault() : source.getResult();
	}

	@Override
	public Object clone()
	{
		SubqueryColumn copy = new SubqueryColumn(getName(), source == null ? null : (RowValue) source.clone());
		copy.copyFrom(this);
		return copy;
	}
}
