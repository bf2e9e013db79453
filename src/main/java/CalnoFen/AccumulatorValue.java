package CalnoFen;

/**
 * The cell of a function over rows while the rows are folded in: the number of rows, the running value and
 * any state of the evaluator. Its value is what the evaluator makes of it (see {@link FunctionEvaluator#result}).
 * A copy shares the state object (rows of one partition see the same state).
 */
public class AccumulatorValue extends Value
{
	final FunctionEvaluator evaluator;
	long count;
	Object value;
	Object state;
	int position = -1;
	Object fallback;

	public AccumulatorValue(FunctionEvaluator evaluator)
	{
		super(null);
		this.evaluator = evaluator;
	}

	public AccumulatorValue copy()
	{
		AccumulatorValue c = new AccumulatorValue(evaluator);
		c.count = count;
		c.value = value;
		c.state = state;
		c.position = position;
		c.fallback = fallback;
		return c;
	}

	/** Back to the state before the first row. */
	public void reset()
	{
		count = 0;
		value = null;
		state = null;
		position = -1;
		fallback = null;
	}

	@Override
	public Object getObject()
	{
		return evaluator.result(this);
	}

	@Override
	public boolean isNull()
	{
		return getObject() == null;
	}

	@Override
	public String toString()
	{
		return String.valueOf(getObject());
	}
}
