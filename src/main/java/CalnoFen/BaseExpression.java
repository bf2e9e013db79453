package CalnoFen;

/**
 * An expression of the local engine compiled for evaluation: it computes its value on the current record of a
 * cursor.
 */
public abstract class BaseExpression
{
	/** The value of the expression on the current record; null stands for SQL NULL. */
	public abstract Object evaluate(EvalContext context, ResultCursor record) throws Exception;

	/** The kind of value the expression gives. */
	public abstract TokenType resultType(EvalContext context) throws Exception;

	/** Whether the value does not depend on the record. */
	public abstract boolean isConstant() throws Exception;
}
