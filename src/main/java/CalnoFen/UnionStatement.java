package CalnoFen;

/**
 * Two queries combined with UNION [ALL], EXCEPT or INTERSECT; a SELECT whose rows are those of the
 * combination. A chain (a UNION b UNION c) nests to the left. The ORDER BY and LIMIT/OFFSET written
 * after the last query are those of this statement and apply to the combined rows.
 */
public class UnionStatement extends SelectStatement
{
	private BaseStatement left;
	private BaseStatement right;
	private SetOperation operation;

	public UnionStatement(QbXmlVisitor parent, BaseStatement left, SetOperation operation, BaseStatement right)
	{
		super(parent);
		this.left = left;
		this.operation = operation;
		this.right = right;
	}

	public BaseStatement getLeft()
	{
		return left;
	}

	public BaseStatement getRight()
	{
		return right;
	}

	public SetOperation getOperation()
	{
		return operation;
	}

	/** The select list of the combined rows: that of the first query. */
	@Override
	public ColumnList<BaseNode> getColumns()
	{
		return left.getColumns();
	}

	@Override
	public void accept(SqlVisitor visitor) throws Exception
	{
		visitor.visit(this);
		left.accept(visitor);
		right.accept(visitor);
	}

	@Override
	public Object clone()
	{
		UnionStatement copy = new UnionStatement(parent, (BaseStatement) left.clone(), operation, (BaseStatement) right.clone());
		copy.copyFrom(this);
		return copy;
	}
}
