package CalnoFen;

/** The operator an {@link OperatorFunction} applies (no members are called). */
interface Operator
{
}
