package CalnoFen;

/**
 * The PIVOT or UNPIVOT clause of a table source. For PIVOT the aggregate is the function whose value
 * fills the new columns, the pivot column holds the values that become columns; for UNPIVOT the
 * aggregate names the value column and the pivot column names the column that receives the names of
 * the unpivoted columns. The values are the listed pivot values (or unpivoted columns).
 */
public abstract class PivotDefinition implements Copyable
{
	private final PivotMode mode;
	private final BaseNode aggregate;
	private final BaseNode pivotColumn;
	private final Expression[] values;
	private final String baseTableName;

	protected PivotDefinition(PivotMode mode, BaseNode aggregate, BaseNode pivotColumn, Expression[] values, String baseTableName)
	{
		this.mode = mode;
		this.aggregate = aggregate;
		this.pivotColumn = pivotColumn;
		this.values = values;
		this.baseTableName = baseTableName;
	}

	public PivotMode getMode()
	{
		return mode;
	}

	public BaseNode getAggregate()
	{
		return aggregate;
	}

	public BaseNode getPivotColumn()
	{
		return pivotColumn;
	}

	public Expression[] getValues()
	{
		return values;
	}

	public String getBaseTableName()
	{
		return baseTableName;
	}

	/** A pivot clause is not changed once parsed, so copies share it. */
	@Override
	public Object clone()
	{
		return this;
	}
}
