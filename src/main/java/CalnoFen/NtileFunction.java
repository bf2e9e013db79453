package CalnoFen;

import java.util.List;

/**
 * NTILE(n): the number of the group of the row when its partition is cut into n groups in order; the first
 * (size mod n) groups have one row more.
 */
class NtileFunction extends FunctionEvaluator
{
	private final WindowOperator owner;

	NtileFunction(WindowOperator owner, ColumnExpr argument, ScanSettings options)
	{
		super(argument);
		this.owner = owner;
	}

	@Override
	public void accumulate(AccumulatorValue cell, List<Value> args) throws Exception
	{
		Number groups = args.isEmpty() ? null : Value.toNumber(args.get(0).getObject());
		if (groups == null || groups.intValue() <= 0)
			throw MessageCatalog.createException("Function", "The number of groups of NTILE must be a positive integer.");
		int n = groups.intValue();
		int rows = owner.getLimit();
		long i = cell.count++;
		int size = rows / n;
		int big = rows % n;
		long bucket = i < (long) big * (size + 1) ? i / (size + 1) : big + (i - (long) big * (size + 1)) / Math.max(size, 1);
		cell.value = bucket + 1;
	}
}
