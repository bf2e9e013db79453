package CalnoFen;

/**
 * A CASE select item: the value it tests (its name), the value when the test holds, the ELSE value and the
 * default when there is no ELSE; its type is that of the THEN value.
 */
final class CaseColumn extends BaseNode
{
	private final Expression thenValue;
	private final Expression elseValue;
	private final Expression defaultValue;

	public CaseColumn(String name, String alias, Expression thenValue, Expression elseValue, Expression defaultValue)
	{
		super(name, alias, alias != null);
		this.thenValue = thenValue;
		this.elseValue = elseValue;
		this.defaultValue = defaultValue;
	}

	public Expression getThenValue()
	{
		return thenValue;
	}

	public Expression getElseValue()
	{
		return elseValue;
	}

	public Expression getDefault()
	{
		return defaultValue;
	}

	@Override
	public boolean isValid()
	{
		return thenValue != null;
	}

	@Override
	public DataType getResult()
	{
		return thenValue == null ? DataType.getDefault() : thenValue.getResult();
	}

	@Override
	public Object clone()
	{
		CaseColumn copy = new CaseColumn(getName(), getAlias(), thenValue, elseValue, defaultValue);
		copy.copyFrom(this);
		return copy;
	}
}
