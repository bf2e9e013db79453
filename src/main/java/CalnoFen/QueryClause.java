package CalnoFen;

/**
 * The part of a SELECT an expression stands in: the select list, a condition (WHERE, HAVING), GROUP BY or ORDER BY.
 */
enum QueryClause
{
	COLUMNS,
	CRITERIA,
	GROUPBY,
	ORDERBY
}
