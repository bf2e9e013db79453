/*
 * Rewrites a two-argument NULLIF call into an equivalent CASE expression. matches selects ItemList
 * nodes named NULLIF with exactly two arguments. rewrite then builds the CASE argument list and
 * returns a new ItemList, and returns any other node unchanged.
 */
package CalnoFen;

final class NullifRule implements ExprRule {
    @Override
    final public Expression rewrite(BaseNode node)
        throws Exception
    {
        // Only NULLIF(x,y)
        // NULLIF(arg1,arg2) becomes CASE with these condition/value pairs:
        //  ((arg1 IS NULL) AND (arg2 IS NULL)) -> NULL
        //  ((arg1 IS NULL) OR (arg2 IS NULL))  -> arg1
        //  (arg1 <> arg2)                      -> arg1
        //  otherwise                           -> NULL
        if (!StringUtils.equalsIgnoreCase("NULLIF", node.getName()))
        {
            return node;
        }
        // The cast and the get(1) calls below rely on matches having accepted the node, since
        // rewrite itself checks only the name.
        ItemList function = (ItemList) node;

        ColumnList caseArgs = new ColumnList();
        // The first slot stays null; the condition/value pairs follow, and a final default closes
        // the list.
        caseArgs.add(null);

        // condition
        caseArgs.add(new LogicalCondition(
                                                new JoinPair((Expression) function.getArguments().get(0), CompareOp.IS, new Identifier(DataType.getNullType())),
                                                LogicalOperator.And,
                                                new JoinPair((Expression) function.getArguments().get(1), CompareOp.IS, new Identifier(DataType.getNullType()))
                    )
        );

        caseArgs.add(new Identifier(DataType.getNullType()));

        // condition
        caseArgs.add(new LogicalCondition(
                                                new JoinPair((Expression) function.getArguments().get(0), CompareOp.IS, new Identifier(DataType.getNullType())),
                                                LogicalOperator.Or,
                                                new JoinPair((Expression) function.getArguments().get(1), CompareOp.IS, new Identifier(DataType.getNullType()))
                    )
        );
        // Reached when exactly one argument is null. If it is the first, the result is that null;
        // if it is the second, the first argument is returned.
        caseArgs.add(function.getArguments().get(0));


        // condition
        caseArgs.add(
                new JoinPair((Expression) function.getArguments().get(0), CompareOp.NOT_EQUAL, (Expression) function.getArguments().get(1))
        );

        // With arguments 5 and 3, this condition holds and 5 is returned. With 5 and 5, no
        // condition holds and the default NULL results.
        caseArgs.add(function.getArguments().get(0));

        // Default value
        caseArgs.add(new Identifier(DataType.getNullType()));
        if (node.hasAlias())
        {
            // Keep the qualifier of the original function
            return new ItemList("CASE", function.getQualifier(), caseArgs);
        }
        else
        {
            return new ItemList("CASE", caseArgs);
        }
    }

    @Override
    public boolean matches(BaseNode node)
    {
        if (! (node instanceof ItemList))
        {
            return false;
        }
        ItemList function = (ItemList) node;
        return StringUtils.equalsIgnoreCase("NULLIF", function.getName()) && (2 == function.getArguments().size());
    }
}
