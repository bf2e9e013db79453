package CalnoFen;

/** A function call of the local engine, as wrapped by {@link FunctionWrapper} (no members are called there). */
public abstract class FunctionExpression
{
}
