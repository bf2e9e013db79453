package CalnoFen;

/** A function that applies an operator, such as the date functions of {@link BaseDateFunction}. */
public class OperatorFunction
{
	protected final Operator op;

	public OperatorFunction(Operator op)
	{
		this.op = op;
	}
}
