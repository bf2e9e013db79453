/*
 * Renames a two-argument POSITION call to LOCATE, passing the same argument list in the same
 * order.
 */
package CalnoFen;

final class PositionRule implements ExprRule
{
    @Override
    public final Expression rewrite(BaseNode node) throws Exception
    {
        // Names other than POSITION pass through unchanged; the argument count is checked only in
        // matches.
        if (!StringUtils.equalsIgnoreCase("POSITION", node.getName()))
            return node;
        ItemList function = (ItemList)node;
        if (node.hasAlias())
            return new ItemList("LOCATE", function.getQualifier(), function.getArguments());
        return new ItemList("LOCATE", function.getArguments());
    }

    @Override
    public final boolean matches(BaseNode node)
    {
        if (!(node instanceof ItemList))
            return false;
        ItemList function = (ItemList)node;
        return StringUtils.equalsIgnoreCase("POSITION", function.getName()) && 2 == function.getArguments().size();
    }
}
