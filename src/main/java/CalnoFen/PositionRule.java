package CalnoFen;

final class PositionRule implements ExprRule
{
    @Override
    public final SqlStatement rewrite(BaseNode node) throws Exception
    {
        if (!StringUtils.matches("POSITION", node.getName()))
            return node;
        ItemList function = (ItemList)node;
        if (node.hasQualifier())
            return new ItemList("LOCATE", function.getQualifier(), function.getArguments());
        return new ItemList("LOCATE", function.getArguments());
    }

    @Override
    public final boolean matches(BaseNode node)
    {
        if (!(node instanceof ItemList))
            return false;
        ItemList function = (ItemList)node;
        return StringUtils.matches("POSITION", function.getName()) && 2 == function.getArguments().size();
    }
}
