package CalnoFen;

/**
 * A conditional expression, used in case/when statements.
 *
 */
final
public
class ConditionalExpression extends Expression {
	/**
	 * Whether the condition is to be negated.
	 */
	private final boolean negated;

	/**
	 * The true branch of the conditional expression.
	 */
	private final SchemaItems trueBranch;

	/**
	 * The false branch, can be null.
	 */
	private final SchemaItems falseBranch;

	/**
	 * The condition.
	 */
	private final Expression condition;

	/**
	 * Creates a conditional expression with the given parts.
	 */
	public ConditionalExpression( boolean negated, Expression cond, SchemaItems trueBranchExpr, SchemaItems falseBranchExpr)
	{
		super();
		this.negated = negated;
		condition = cond;
		trueBranch = trueBranchExpr;
		falseBranch = falseBranchExpr;
	}

	/**
	 * Does nothing.
	 */
	@Override
	protected void copyFrom( Expression original) {}

	/**
	 * A conditional expression is never valid.
	 */
	@Override
	public boolean isValid() { return false; }

	/**
	 * Returns the datatype of the conditional expression.
	 */
	@Override
	public DataType getResult()
	{
		return DataType.nullType();
	}

	/**
	 * Clones this expression, including the condition and the branches.
	 */
	@Override
	public Object clone()
	{
		return new ConditionalExpression(
		
			negated, (Expression) condition.clone(), (SchemaItems) trueBranch.clone(),
			falseBranch != null ? (SchemaItems) falseBranch.clone() : null );
	}

	/**
	 * Returns whether the condition is negated.
	 */
	public boolean isNegated() { return negated; }

	/**
	 * Returns the false branch.
	 */
	public SchemaItems getFalseBranch() { return falseBranch; }

	/**
	 * Returns the true branch.
	 */
	public SchemaItems getTrueBranch() { return trueBranch; }

	/**
	 * Returns the condition.
	 */
	public Expression getCondition() { return condition; }
}
