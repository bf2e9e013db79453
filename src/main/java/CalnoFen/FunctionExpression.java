package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * A function call of the local engine over rows (an aggregate or a window function). The rows it works on
 * hold the function's cell at the result index, an {@link AccumulatorValue} that its evaluator
 * ({@link FunctionEvaluator}) folds the rows' argument values into; the arguments are the parameters
 * ({@link ColumnExpr}).
 */
public abstract class FunctionExpression extends JoinColumn
{
	private final ItemList call;
	private final List<ColumnExpr> parameters = new ArrayList<ColumnExpr>();
	private ScanSettings settings;
	private FunctionEvaluator evaluator;
	private Row currentRow;
	private int rowCount;
	private int resultIndex;
	private boolean ordered;

	/**
	 * @param call the function call as parsed
	 * @param owner the select-list column whose value this call gives (not needed to compute it)
	 */
	public FunctionExpression(ItemList call, JoinColumn owner)
	{
		this.call = call;
	}

	public String getFunctionName()
	{
		return call.getFunctionName();
	}

	/** The cell of the function in the rows. */
	public int getResultIndex()
	{
		return resultIndex;
	}

	public void setRowIndex(int rowIndex)
	{
		this.resultIndex = rowIndex;
	}

	public List<ColumnExpr> getChildren()
	{
		return parameters;
	}

	public List<ColumnExpr> getParameters()
	{
		return parameters;
	}

	/** Adds (old is null), removes (replacement is null) or replaces a parameter. */
	public void replaceParameter(ColumnExpr old, ColumnExpr replacement)
	{
		int i = old == null ? -1 : parameters.indexOf(old);
		if (i < 0 && replacement != null)
			parameters.add(replacement);
		else if (i >= 0 && replacement == null)
			parameters.remove(i);
		else if (i >= 0)
			parameters.set(i, replacement);
	}

	/** Readies the parameters for a scan with these settings. */
	public void setup(ScanSettings opts) throws Exception
	{
		this.settings = opts;
		for (ColumnExpr p : parameters)
			p.prepare(opts);
	}

	/** Creates the evaluator, once the parameters are final. */
	protected void initialize() throws Exception
	{
		evaluator = createOperator(parameters.isEmpty() ? null : parameters.get(0), settings);
		evaluator.checkWindow(getFunctionName(), ordered);
	}

	/** Makes sure the evaluator is there (setup may not have run). */
	protected void prepare() throws Exception
	{
		if (evaluator == null)
			initialize();
	}

	/** The evaluator of the function: the standard aggregates. */
	protected FunctionEvaluator createOperator(ColumnExpr param, ScanSettings options) throws Exception
	{
		return FunctionEvaluator.forAggregate(getFunctionName(), param);
	}

	/** Records the window's keys: whether it is ordered (the evaluator checks it when it is made). */
	protected void configureWindow(JoinColumn partitionBy, JoinColumn orderBy, boolean hasFrame) throws Exception
	{
		this.ordered = orderBy != null;
	}

	/**
	 * Whether a row keeps the running cell itself rather than a copy (the peers of a row then end with the
	 * same value): so for the aggregates, whose window reaches the row's last peer.
	 */
	public boolean isIncremental()
	{
		return evaluator != null && evaluator.isIncremental();
	}

	/**
	 * Whether a partition must be read whole before its rows are computed. The evaluators need at most the
	 * partition's size, which is counted while the rows are read.
	 */
	protected boolean isTwoPass()
	{
		return false;
	}

	protected void setCurrentRow(Row row, boolean newWindow) throws Exception
	{
		currentRow = row;
		if (newWindow && !(row.getCell(getResultIndex()) instanceof AccumulatorValue))
			row.set(getResultIndex(), new AccumulatorValue(evaluator));
	}

	protected void setRowCount(int rowCount)
	{
		this.rowCount = rowCount;
	}

	/** The number of rows of the window. */
	protected int getWindowSize()
	{
		return rowCount;
	}

	/** Folds the arguments of a row (null: the evaluator's current row) into the current row's cell. */
	protected Value computeValue(Row criteria) throws Exception
	{
		AccumulatorValue cell = (AccumulatorValue) currentRow.getCell(getResultIndex());
		evaluator.accumulate(cell, collectRows(criteria));
		return cell;
	}

	/** The argument values of a row. */
	protected List<Value> collectRows(Row criteria) throws Exception
	{
		List<Value> list = new ArrayList<Value>();
		for (ColumnExpr p : parameters)
			list.add(Value.of(p.evaluate(criteria)));
		return list;
	}

	/** The function's cell of a row. */
	protected Value getRow(Row criteria) throws Exception
	{
		return criteria.getCell(getResultIndex());
	}

	/** A new cell for a row, before the rows are folded in. */
	@Override
	public Object evaluate(Row row) throws Exception
	{
		prepare();
		return new AccumulatorValue(evaluator);
	}

	/** The function's value for a row, once its cell is computed. */
	@Override
	public Object compute(Row row) throws Exception
	{
		return getRow(row).getObject();
	}
}
