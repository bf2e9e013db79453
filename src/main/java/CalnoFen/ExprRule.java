package CalnoFen;

/**
 * A rewrite of a function call into an equivalent expression (NULLIF into CASE, POSITION into LOCATE, ...).
 */
interface ExprRule
{
	/** Whether the rule rewrites this node. */
	boolean matches(BaseNode node);

	/** The expression that replaces the node. */
	Expression rewrite(BaseNode node) throws Exception;
}
