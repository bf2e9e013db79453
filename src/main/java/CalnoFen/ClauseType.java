package CalnoFen;

/**
 * The clauses of a SELECT whose column references may name an alias of the select list.
 */
public enum ClauseType
{
	GROUPBY,
	ORDERBY,
	HAVING
}
