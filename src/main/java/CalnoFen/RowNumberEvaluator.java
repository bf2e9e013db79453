package CalnoFen;

import java.util.List;

/** ROW_NUMBER(): the number of the row in its partition, from 1. */
class RowNumberEvaluator extends FunctionEvaluator
{
	RowNumberEvaluator(WindowOperator owner, ColumnExpr argument, ScanSettings options)
	{
		super(argument);
	}

	@Override
	public void accumulate(AccumulatorValue cell, List<Value> args)
	{
		cell.count++;
		cell.value = cell.count;
	}
}
