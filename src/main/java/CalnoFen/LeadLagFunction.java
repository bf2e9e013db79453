package CalnoFen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * LEAD(x [, offset [, default]]) and LAG(...): the value of x in the row offset rows after (LEAD) or before
 * (LAG) the row in its partition, else the default. The values of the partition are kept in the state the
 * cells share, so a cell's value is known once the partition is read. With IGNORE NULLS, rows whose x is
 * NULL are not counted.
 */
class LeadLagFunction extends FunctionEvaluator
{
	private final WindowOperator owner;
	private final boolean lag;

	LeadLagFunction(WindowOperator owner, ColumnExpr argument, ScanSettings options, boolean lag)
	{
		super(argument);
		this.owner = owner;
		this.lag = lag;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void accumulate(AccumulatorValue cell, List<Value> args) throws Exception
	{
		if (cell.state == null)
			cell.state = new ArrayList<Object>();
		List<Object> values = (List<Object>) cell.state;
		values.add(args.isEmpty() ? null : args.get(0).getObject());
		cell.position = values.size() - 1;
		Number offset = args.size() > 1 ? Value.toNumber(args.get(1).getObject()) : null;
		cell.count = offset == null ? 1 : offset.longValue();
		cell.fallback = args.size() > 2 ? args.get(2).getObject() : null;
		Hashtable<String, Object> options = owner.getOptions();
		cell.value = options != null && Boolean.TRUE.equals(options.get("ignore_nulls"));
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object result(AccumulatorValue cell)
	{
		List<Object> values = (List<Object>) cell.state;
		if (values == null)
			return null;
		boolean ignoreNulls = Boolean.TRUE.equals(cell.value);
		int step = lag ? -1 : 1;
		long left = cell.count;
		int j = cell.position;
		if (left == 0)
			return values.get(j);
		while (left > 0)
		{
			j += step;
			if (j < 0 || j >= values.size())
				return cell.fallback;
			if (!ignoreNulls || values.get(j) != null)
				left--;
		}
		return values.get(j);
	}
}
