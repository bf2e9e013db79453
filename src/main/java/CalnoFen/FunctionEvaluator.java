package CalnoFen;

import java.math.BigDecimal;
import java.util.List;

/**
 * Folds the argument values of rows, one row at a time, into the cell ({@link AccumulatorValue}) of a function
 * over rows, and gives the cell's value.
 */
public abstract class FunctionEvaluator
{
	/** The first argument of the call (an {@link ArgumentColumn} when the call has none). */
	protected final ColumnExpr argument;

	protected FunctionEvaluator(ColumnExpr argument)
	{
		this.argument = argument;
	}

	/** Folds the argument values of the next row into the cell. */
	public abstract void accumulate(AccumulatorValue cell, List<Value> args) throws Exception;

	/** The value of a cell. */
	public Object result(AccumulatorValue cell)
	{
		return cell.value;
	}

	/** Whether rows share the running cell (see {@link FunctionExpression#isIncremental}). */
	public boolean isIncremental()
	{
		return false;
	}

	/** Ranking and offset functions need an ordered window. */
	public void checkWindow(String functionName, boolean ordered) throws Exception
	{
		if (isRanking(functionName) && !ordered)
			throw MessageCatalog.createException("Function", "The function {0} must have an OVER clause with ORDER BY.", functionName);
	}

	/** Ranking and offset functions take no window frame. */
	public static void validateFrame(String functionName) throws Exception
	{
		if (isRanking(functionName))
			throw MessageCatalog.createException("Function", "The function {0} may not have a window frame.", functionName);
	}

	private static boolean isRanking(String name)
	{
		String n = name.toUpperCase();
		return n.equals(FunctionNames.ROW_NUMBER) || n.equals(FunctionNames.RANK) || n.equals(FunctionNames.DENSE_RANK)
			|| n.equals(FunctionNames.NTILE) || n.equals(FunctionNames.LEAD) || n.equals(FunctionNames.LAG);
	}

	/** The evaluator of COUNT, SUM, AVG, MIN or MAX over the rows. */
	static FunctionEvaluator forAggregate(String functionName, ColumnExpr argument) throws Exception
	{
		final String name = functionName.toUpperCase();
		if (!(name.equals("COUNT") || name.equals("SUM") || name.equals("AVG") || name.equals("MIN") || name.equals("MAX")))
			throw MessageCatalog.createException("Function", "The function {0} cannot be used as a window function.", functionName);
		return new FunctionEvaluator(argument)
		{
			@Override
			public void accumulate(AccumulatorValue cell, List<Value> args) throws Exception
			{
				Object v = args.isEmpty() ? null : args.get(0).getObject();
				if (name.equals("COUNT") && (argument instanceof ArgumentColumn || v != null))
					cell.count++;
				if (v == null || name.equals("COUNT"))
					return;
				if (name.equals("MIN") || name.equals("MAX"))
				{
					int c = cell.value == null ? 0 : Value.compare(v, cell.value, false);
					if (cell.value == null || (name.equals("MIN") ? c < 0 : c > 0))
						cell.value = v;
					return;
				}
				Number n = Value.toNumber(v);
				if (n == null)
					throw MessageCatalog.createException("Function", "The aggregate {0} requires numbers.", name);
				cell.value = cell.value == null ? Value.toDecimal(n) : ((BigDecimal) cell.value).add(Value.toDecimal(n));
				cell.count++;
			}

			@Override
			public boolean isIncremental()
			{
				return true;
			}

			@Override
			public Object result(AccumulatorValue cell)
			{
				if (name.equals("COUNT"))
					return cell.count;
				if (name.equals("AVG") && cell.value != null)
					return ((BigDecimal) cell.value).doubleValue() / cell.count;
				return cell.value;
			}
		};
	}
}
