package CalnoFen;

/**
 * Marks a statement that is an operator expression, which the operation-expression rule rewrites as it does a
 * SELECT.
 */
interface OperatorExpression
{
}
