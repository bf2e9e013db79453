package CalnoFen;

import java.util.List;

/** RANK(): the number of the first row of the row's peers in its partition (gaps after ties). */
class RankFunction extends FunctionEvaluator
{
	private final WindowOperator owner;

	RankFunction(WindowOperator owner, ColumnExpr argument, ScanSettings options)
	{
		super(argument);
		this.owner = owner;
	}

	@Override
	public void accumulate(AccumulatorValue cell, List<Value> args) throws Exception
	{
		cell.count++;
		// the offset is 0 for a peer of the row before
		if (owner.getOffset() != 0 || cell.value == null)
			cell.value = cell.count;
	}
}
