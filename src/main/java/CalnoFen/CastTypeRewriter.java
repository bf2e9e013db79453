/*
 * Rewrites CAST calls so that a signed integer target type becomes INT and an unsigned one becomes
 * BIGINT; matches picks the calls, and rewrite edits the call's argument list in place and returns
 * the same node.
 */
package CalnoFen;

/**
 * Replaces the SIGNED INT(EGER) and UNSIGNED INT(EGER) target types of the CAST function
 * with INT and BIGINT.
 */
final class CastTypeRewriter implements ExprRule {

    private static final Identifier INT_TYPE = new Identifier(TokenType.STRING, "INT");
    private static final Identifier BIGINT_TYPE = new Identifier(TokenType.STRING, "BIGINT");

    @Override
    public Expression rewrite(BaseNode expression) throws Exception {
        ItemList expr = (ItemList) expression;
        ColumnList args = expr.getArguments();
        // Index 1 is the second argument, the target type; for CAST(x AS unsigned int) its string
        // value matches "UNSIGNED INT" case-insensitively and is swapped for BIGINT.
        Expression arg1 = (Expression) args.get(1);
        if (!arg1.isValid()) {
            return expr;
        }
        String arg1Value = arg1.getResult().getString("");
        if (StringUtils.equalsIgnoreCase("SIGNED INTEGER", arg1Value) ||
                StringUtils.equalsIgnoreCase("SIGNED INT", arg1Value)) {
            // The old type is removed and the new one is appended at the end of the argument list.
            args.remove(arg1);
            args.add(CastTypeRewriter.INT_TYPE);
        }
        if (StringUtils.equalsIgnoreCase("UNSIGNED INTEGER", arg1Value) ||
                StringUtils.equalsIgnoreCase("UNSIGNED INT", arg1Value)) {
            args.remove(arg1);
            args.add(CastTypeRewriter.BIGINT_TYPE);
        }
        return expr;
    }

    /**
     * Applies to calls of the CAST function.
     */
    @Override
    public boolean matches(BaseNode expression) {
        return expression instanceof ItemList && StringUtils
                .equalsIgnoreCase("CAST", expression.getName());
    }
}
