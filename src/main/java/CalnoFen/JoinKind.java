package CalnoFen;

/** The kind of a join step of the local engine. */
public enum JoinKind
{
	INNER, LEFT_OUTER, LEFT_SEMI, LEFT_ANTI
}
