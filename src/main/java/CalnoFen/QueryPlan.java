package CalnoFen;

/** The plan of a query (the parent query CriteriaListener is told about); no members are used yet. */
class QueryPlan
{
}
