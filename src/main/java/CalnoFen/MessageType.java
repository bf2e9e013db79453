package CalnoFen;

/**
 * The kind of table reference a walk over the tables of a query is at: a table by name, a subquery, a join in
 * parentheses, a table-valued function call, a PIVOT source ({@link TableRefResolver}).
 */
enum MessageType {
	SimpleTable,
	NestedQuery,
	NestedJoin,
	TVF,
	Pivot
}
