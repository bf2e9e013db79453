package CalnoFen;

/** A part of a query that an operation such as {@link PivotOperation} stands for (no members are called). */
interface QueryElement
{
}
