package CalnoFen;

/**
 * DistinctFromRewriter is an ExpressionRewriter which converts IS [NOT] DISTINCT FROM operators into equivalent
 * IS NULL and AND/OR conditions.
 */
public class DistinctFromRewriter extends BaseRewriter {

  @Override
  protected BaseNode transform(BaseNode column) throws Exception
  {
    if (column instanceof ExprColumn && isDistinctFrom(((ExprColumn)column).getExpression()))
    {
      // A case column comparing with [NOT] DISTINCT FROM is converted to a plain CASE expression column.
      JoinPair cc = (JoinPair)((ExprColumn)column).getExpression();
      Expression caseInput = cc.getLeft();
      Expression mapInput = cc.getRight();
      JoinRef cond;
      
      if (cc.getOperator() == CompareOp.NOT_DISTINCT_FROM)
      {
        cond = notDistinctFromCondition(caseInput, mapInput);
      }
      else
      {
        cond = distinctFromCondition(caseInput, mapInput);
      }

      ColumnList map = new ColumnList();
      map.add(null);
      map.add(cond);
      map.add(new Identifier(TokenType.BOOLEAN, "true"));
      map.add(new Identifier(TokenType.BOOLEAN, "false"));
      String alias = column.getAlias();
      if (column.isNamed())
        return new ItemList("CASE", alias, map);
      else
        return new ItemList("CASE", map);
    }

    return super.transform(column);
  }

  @Override
  protected JoinRef transform(JoinRef condition) throws Exception
  {
    // If we have an AND/OR condition, we need to break up the sides and rewrite each individually
    if (condition instanceof LogicalCondition)
    {
      LogicalCondition lc = (LogicalCondition) condition;
      Expression left = rewriteExpression(lc.getLeft());
      Expression right = rewriteExpression(lc.getRight());

      if (left == lc.getLeft() && right == lc.getRight()) {
        return lc;
      }
      else if (left != null && right != null) {
        return new LogicalCondition((JoinRef)left, lc.getOperator(), (JoinRef)right);
      }
      else if (left != null) {
        return (JoinRef)left;
      }
      else if (right != null) {
        return (JoinRef)right;
      }
      else {
        return null;
      }
    }
    else if (condition instanceof JoinPair)
    {
      JoinPair be = (JoinPair) condition;
      // If the conditions are for DISTINCT FROM operators, we need to break them up and rewrite
      if (be.getOperator() == CompareOp.DISTINCT_FROM) {
        return this.transform(replaceDistinctFrom(be));
      }
      else if (be.getOperator() == CompareOp.NOT_DISTINCT_FROM) {
        return this.transform(replaceNotDistinctFrom(be));
      }
      else {
        Expression left = rewriteExpression(be.getLeft());
        Expression right = rewriteExpression(be.getRight());

        if (left == be.getLeft() && right == be.getRight()) {
          return be;
        }
        else if (left != null && right != null) {
          return new JoinPair(left, be.getOperator(), right);
        }
        else {
          return null;
        }
      }
    }

    return super.transform(condition);
  }



  private JoinRef replaceDistinctFrom(JoinPair be) throws Exception
  {
    if (be.getOperator() != CompareOp.DISTINCT_FROM)
    {
      ExceptionWrapper.fail("Incorrect criteria supplied to function 'replaceDistinctFrom'.");
    }

    JoinRef cond = distinctFromCondition(be.getLeft(), be.getRight());

    return cond;
  }

  private JoinRef distinctFromCondition(Expression left, Expression right) throws Exception
  {
    JoinRef result = rowNotDistinct(left, right, false);
    if (result != null) {
      return result;
    }

    // A NULL literal on either side reduces to an IS NOT test on the other side
    if (isNullLiteral(right)) {
      return new JoinPair(left, CompareOp.IS_NOT, Identifier.getNullValue());
    }
    else if (isNullLiteral(left)) {
      return new JoinPair(right, CompareOp.IS_NOT, Identifier.getNullValue());
    }

    JoinPair isNullLeft = new JoinPair((Expression) left.clone(), CompareOp.IS, Identifier.getNullValue());
    JoinPair isNullRight = new JoinPair((Expression) right.clone(), CompareOp.IS, Identifier.getNullValue());
    JoinPair notEqual = new JoinPair(left, CompareOp.NOT_EQUAL, right);
    // (left <> right) OR (left IS NULL OR right IS NULL)
    LogicalCondition orCompare = new LogicalCondition(isNullLeft, LogicalOperator.Or, isNullRight);
    orCompare = new LogicalCondition(notEqual, LogicalOperator.Or, orCompare);
    // NOT (left IS NULL AND right IS NULL)
    LogicalCondition andNot = new LogicalCondition(isNullLeft, LogicalOperator.And, isNullRight);
    NotCondition notAnd = new NotCondition(andNot);
    // combine both parts with AND
    return new LogicalCondition(orCompare, LogicalOperator.And, notAnd);
  }

  private JoinRef replaceNotDistinctFrom(JoinPair be) throws Exception
  {
    if (be.getOperator() != CompareOp.NOT_DISTINCT_FROM)
    {
      ExceptionWrapper.fail("Incorrect criteria supplied to function 'replaceNotDistinctFrom'.");
    }

    JoinRef cond = notDistinctFromCondition(be.getLeft(), be.getRight());

    return cond;
  }

  private JoinRef notDistinctFromCondition(Expression left, Expression right) throws Exception
  {
    JoinRef result = rowNotDistinct(left, right, true);
    if (result != null) {
      return result;
    }

    if (isNullLiteral(right)) {
      return new JoinPair(left, CompareOp.IS, Identifier.getNullValue());
    }
    else if (isNullLiteral(left)) {
      return new JoinPair(right, CompareOp.IS, Identifier.getNullValue());
    }

    JoinPair bothNull1 = new JoinPair((Expression) left.clone(), CompareOp.IS, Identifier.getNullValue());
    JoinPair bothNull2 = new JoinPair((Expression) right.clone(), CompareOp.IS, Identifier.getNullValue());
    JoinPair notEqual = new JoinPair(left, CompareOp.NOT_EQUAL, right);
    // NOT (left <> right OR left IS NULL OR right IS NULL) OR (left IS NULL AND right IS NULL)
    LogicalCondition orCompare = new LogicalCondition(bothNull1, LogicalOperator.Or, bothNull2);
    LogicalCondition orCompare2 = new LogicalCondition(bothNull1, LogicalOperator.And, bothNull2);
    orCompare = new LogicalCondition(notEqual, LogicalOperator.Or, orCompare);
    NotCondition notCondition = new NotCondition(orCompare);

    return new LogicalCondition(notCondition, LogicalOperator.Or, orCompare2);
  }

  private JoinRef comparisonFor(Expression left, Expression right, boolean not) throws Exception
  {
    if (not)
    {
      return notDistinctFromCondition(left, right);
    }
    else
    {
      return distinctFromCondition(left, right);
    }
  }

  private JoinRef rowNotDistinct(Expression left, Expression right, boolean not) throws Exception
  {
    // dispatch on whether each side is a row value, a subquery or a plain value
    if (left instanceof RowValue && right instanceof RowValue)
    {
      return distinctFromRows((RowValue)left, (RowValue)right, not);
    }
    else if ((left instanceof RowValue || right instanceof RowValue) && (left instanceof Subquery || right instanceof Subquery))
    {
      return subqueryNotDistinct(left, right, not);
    }
    else if (left instanceof Subquery && right instanceof Subquery )
    {
      //The subquery comparison with distinct is not currently supported.
      return subqueryDistinctFrom((Subquery)left, (Subquery)right, not);
    }
    else if (left instanceof RowValue || right instanceof RowValue )
    {
      return rowValueAgainstSubquery(left, right, not);
    }
    // a plain value on the left against a subquery on the right
    if (!(left instanceof Subquery || left instanceof RowValue) && right instanceof Subquery )
    {
      return rowAgainstValue(left, right, not);
    }
    else
    {
      return null;
    }
  }

  private JoinRef rowAgainstValue(Expression left, Expression right,
    boolean not) throws Exception
  {
    // the left side is a plain value, the right side a subquery.
    // wrap the value into a single element row value and compare that with the subquery
    RowValue rv1 = new RowValue(new Expression[]{left});
    return subqueryNotDistinct(rv1, right, not);
  }

  private JoinRef distinctFromRows(RowValue left, RowValue right, boolean not) throws Exception
  {
    //(x1,x2,.....xn) DISTINCT FROM (y1,y2,....yn)
    if (left.getValues().length != right.getValues().length)
    {
      ExceptionWrapper.fail(StringUtils.format("Number of elements in DISTINCT FROM lists must be equal. Left length = {0}, Right length = {1}.",
        new String[]{left.getValues().length+"", right.getValues().length+""}));
    }

    //there are 3 cases here:
    //1.  left and right are both scalars
    //2.  left and right are both row values
    //3.  one side is a row value and the other is a scalar
    boolean lhsRow = left.getValues()[0] instanceof RowValue;
    boolean rhsRow = right.getValues()[0] instanceof RowValue;
    JoinRef rc = null;
    if (!lhsRow && !rhsRow)
    {
      //left and right are both scalars, begin processing
      rc = comparisonFor(left.getValues()[0], right.getValues()[0], not);

      for (int lp = 1; lp < left.getValues().length; ++lp)
      {
        rc = new LogicalCondition(rc, not ? LogicalOperator.And : LogicalOperator.Or, comparisonFor(left.getValues()[lp], right.getValues()[lp], not));
      }
    }
    else if (lhsRow && rhsRow)
    {
      //case 2, both rows
      rc = comparisonFor(left.getValues()[0], right.getValues()[0], not);
      for (int kp = 1; kp < left.getValues().length; ++kp)
      {
        rc = new LogicalCondition(rc, not ? LogicalOperator.And : LogicalOperator.Or, comparisonFor(left.getValues()[kp], right.getValues()[kp], not));
      }
    }
    else
    {
      //case 3, compare each element of the row with the other side
      RowValue row = lhsRow ? left : right;
      RowValue other = lhsRow ? right : left;
      for (int kp = 0; kp < row.getValues().length; ++kp)
      {
        if (kp == 0)
        {
          rc = comparisonFor(row.getValues()[kp], other, not);
        }
        else
        {
          rc = new LogicalCondition(rc, not ? LogicalOperator.Or : LogicalOperator.And, comparisonFor(row.getValues()[kp], other, not));
        }
      }
    }
    return rc;
  }

  private JoinRef subqueryDistinctFrom(Subquery left, Subquery right, boolean not) throws Exception
  {
    ExceptionWrapper.fail("Subquery to subquery comparisons are not supported for the " + (not ? "NOT" : "") + "DISTINCT FROM operator.");        
    return null;
  }
  
  private JoinRef rowValueAgainstSubquery(Expression left, Expression right, boolean not) throws Exception
  {
    //for cases when one is scalar and other is row
    RowValue row = left instanceof RowValue ? (RowValue)left : (RowValue)right;
    Expression scalar = left instanceof RowValue ? right : left;
    JoinRef rc = comparisonFor(scalar, row.getValues()[0], not);
    //combine the comparisons of the scalar with each element of the row
    for (int lp = 1; lp < row.getValues().length; ++lp)
    {
      JoinRef ce = comparisonFor(scalar, row.getValues()[lp], not);
      rc = new LogicalCondition(rc, not ? LogicalOperator.Or : LogicalOperator.And, ce);
    }

    return rc;
  }

  private JoinRef subqueryNotDistinct(Expression left, Expression right, boolean not) throws Exception
  {
    //one side is a row value, the other side a subquery
    RowValue rows = (RowValue)(left instanceof RowValue? left : right);
    Subquery subq = (Subquery)(left instanceof Subquery? left : right);

    //number of columns must match
    if (rows.getValues().length != subq.getInner().getColumns().size())
    {
      ExceptionWrapper.fail("Cannot normalize NOT DISTINCT FROM. The number of values on either side of the expression do not match.");
    }

    // have to clone the subquery, set the columns to
    // be an alias list for the right side, then the referencing
    // columns for the left side, and connecting expressions
    // the count and ordering should match on the row and the
    // columns on the right side, can just start at zero to connect
    // the items
    Subquery subqLeft = subq;
    Subquery subqRight = (Subquery)subq.clone();

    String aliasName = "__CDATA";
    ColumnList items  = subqLeft.getInner().getColumns();
    ColumnList itemsL = new ColumnList();
    ColumnList itemsR = new ColumnList();

    TableRef.Builder subqOpts;
    subqOpts = TableRef.forQuery(subqRight.getInner()).alias("NESTED_QRY" + aliasName + "_1");
    subqOpts.name("NESTED_QRY" + aliasName + "_1");

    TableRef opt;
    opt = subqOpts.build();

    for (int ordLp = 0; ordLp < items.size(); ++ordLp)
    {
      // first need to duplicate the column/item
      BaseNode inner = (BaseNode)items.get(ordLp);
      BaseNode copy = null;

      String newName = inner.getName() + aliasName + ordLp;
      // next need to alter the right side so it creates columns
      // matching those in the left side one that has aliases
      // copy them with new names
      ElementSpec ce = new ElementSpec(newName);

      if (inner instanceof ConstantColumn)
      {
        // duplicate w/ just the new alias name
        ConstantColumn cc = (ConstantColumn)inner;
        copy = new ConstantColumn(newName, (Identifier)cc.getSource(), true);
      }
      else if (inner instanceof ItemList)
      {
        // duplicate with new alias name
        ItemList cc = (ItemList)inner;
        copy = (BaseNode)cc.clone();
        copy.setAlias(newName);
      }
      else if (inner instanceof ExprColumn)
      {
        // duplicate with new alias name
        ExprColumn cc = (ExprColumn)inner;
        copy = new ExprColumn(newName, cc.getExpression());
      }
      else if (inner instanceof Wildcard)
      {
        // a wildcard cannot be duplicated with a new alias here
        ExceptionWrapper.fail("Cannot normalize NOT DISTINCT FROM. A wildcard cannot be used in a subquery with DISTINCT FROM.");
      }
      else if (inner instanceof ElementSpec)
      {
        // duplicate with new alias name
        ElementSpec cc = (ElementSpec)inner;
        copy = new ElementSpec(cc.getParent(), cc.getName(), cc.getValue());
        copy.setAlias(newName);
      }
      else if (inner instanceof SubqueryColumn)
      {
        // duplicate with new alias name
        SubqueryColumn cc = (SubqueryColumn)inner;
        copy = new SubqueryColumn(newName, (RowValue)cc.getSource());
      }
      else if (inner instanceof ScalarSubquery)
      {
        // duplicate with new alias name
        ScalarSubquery cc = (ScalarSubquery)inner;
        copy = new ScalarSubquery(newName, (Subquery)cc.getSource());
      }
      else
      {
        // detect if the SqlColumn type isn't supported here
        ExceptionWrapper.fail("Cannot normalize NOT DISTINCT FROM. Unknown SqlColumn type. Please add handling for this new type here.");
      }
      // add new copy w/ new name to right set, new expressing w/ alias into left set
      itemsR.add(copy);
      itemsL.add(ce);
    }

    // now update columns and options
    subqRight.getInner().setColumns(itemsR);
    subqLeft.getInner().setColumns(itemsL);
    subqLeft.getInner().setSources(new ColumnList<TableRef>(java.util.Collections.singletonList(opt)));

    // now connect each row value with its aliased item using NOT DISTINCT FROM;
    // the items are in order, so they are connected pairwise and combined with AND
    JoinRef and = null;
    LogicalOperator logicOp = LogicalOperator.And;

    for (int ordLp = 0; ordLp < itemsR.size(); ++ordLp)
    {
      JoinRef be;

      if (not)
      {
        be = replaceNotDistinctFrom(new JoinPair(rows.getValues()[ordLp], CompareOp.NOT_DISTINCT_FROM, (Expression)itemsL.get(ordLp)));
      }
      else
      {
        be = replaceNotDistinctFrom(new JoinPair(rows.getValues()[ordLp], CompareOp.NOT_DISTINCT_FROM, (Expression)itemsL.get(ordLp)));
      }

      if (and == null)
      {
        and = be;
      }
      else
      {
        and = new LogicalCondition(be, logicOp, and);
      }
    }

    // set where cond in the subquery
    subqLeft.getInner().setWhere(and);

    // NOT DISTINCT FROM becomes EXISTS, DISTINCT FROM becomes NOT EXISTS
    if (not){
    	return new ExistsPredicate(subqLeft.getInner());
    } else{
      return new NotCondition(new ExistsPredicate(subqLeft.getInner()));
    }
  }

  private static boolean isDistinctFrom(Expression e)
  {
    return e instanceof JoinPair && (((JoinPair)e).getOperator() == CompareOp.DISTINCT_FROM || ((JoinPair)e).getOperator() == CompareOp.NOT_DISTINCT_FROM);
  }

  private static boolean isNullLiteral(Expression e)
  {
    if (e instanceof Identifier)
    {
      Identifier c = (Identifier)e;
      if (c.getResult().getType() == TokenType.NULL)
      {
        return true;
      }
    }
    return false;
  }

}
