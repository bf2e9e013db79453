package CalnoFen;

/** A constant parameter of a function (the argument of a call written without one, as COUNT(*) or ROW_NUMBER()). */
public class ArgumentColumn extends ColumnExpr
{
	private final Expression value;
	/**
	 * @param function the call the argument belongs to
	 * @param name the argument's name ("" when the call has none)
	 */
	public ArgumentColumn(Expression value, FunctionExpression function, String name)
	{
		super(-1);
		this.value = value;
	}

	@Override
	public Object evaluate(Row row)
	{
		return value instanceof Identifier ? ((Identifier) value).getValue() : value.getResult().getObject();
	}
}
