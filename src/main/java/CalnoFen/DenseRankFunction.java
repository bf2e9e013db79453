package CalnoFen;

import java.util.List;

/** DENSE_RANK(): the number of the row's peer group in its partition (no gaps). */
class DenseRankFunction extends FunctionEvaluator
{
	private final WindowOperator owner;

	DenseRankFunction(WindowOperator owner, ColumnExpr argument, ScanSettings options)
	{
		super(argument);
		this.owner = owner;
	}

	@Override
	public void accumulate(AccumulatorValue cell, List<Value> args) throws Exception
	{
		// the offset is 0 for a peer of the row before
		if (owner.getOffset() != 0 || cell.value == null)
			cell.value = ++cell.count;
	}
}
