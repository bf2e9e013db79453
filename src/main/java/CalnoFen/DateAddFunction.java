/*
 * Rewrite rule that turns two-argument ADDDATE, DATE_ADD, SUBDATE and DATE_SUB calls into a
 * three-argument DATEADD call of part, amount and date. matches accepts only an ItemList with one
 * of these names whose second argument is an Identifier or a ConditionalExpression. rewrite relies
 * on that shape and casts without further checks.
 */
package CalnoFen;

final class DateAddFunction
  implements ExprRule
{
  /**
   * A name found in subNames marks subtraction; every other matched name means addition.
   */
  private static final String[] addNames = { "ADDDATE", "DATE_ADD" };
  private static final String[] subNames = { "SUBDATE", "DATE_SUB" };
  /**
   * Shared constant nodes reused as the first DATEADD argument; minusOne is the factor used to
   * negate an interval expression.
   */
  private static final Identifier yearPart = new Identifier(new DataType(TokenType.STRING, "YEAR"));
  private static final Identifier monthPart = new Identifier(new DataType(TokenType.STRING, "MONTH"));
  private static final Identifier dayPart = new Identifier(new DataType(TokenType.STRING, "DAY"));
  private static final Identifier hourPart = new Identifier(new DataType(TokenType.STRING, "HOUR"));
  private static final Identifier minutePart = new Identifier(new DataType(TokenType.STRING, "MINUTE"));
  private static final Identifier secondPart = new Identifier(new DataType(TokenType.STRING, "SECOND"));
  private static final Identifier minusOne = new Identifier(new DataType(TokenType.NUMBER, "-1"));
  
  // Rewrites ADDDATE/DATE_ADD/SUBDATE/DATE_SUB into DATEADD(part, amount, date); subtraction negates the amount
  @Override
  public Expression rewrite(BaseNode expression)
    throws Exception
  {
    ItemList itemList = (ItemList)expression;
    ColumnList params = new ColumnList();
    
    boolean subtract = StringUtils.indexOf(subNames, expression.getName()) != -1;
    // A bare value is taken as a count of days.
    if ((itemList.getArguments().get(1) instanceof Identifier))
    {
      params.add(dayPart);
      int intervalValue;
      if (subtract)
      {
        // The amount is evaluated now and negated into a literal, so DATE_SUB(d, 5) becomes
        // DATEADD(DAY, -5, d).
        intervalValue = -((Expression)itemList.getArguments().get(1)).getResult().getInt(0);
        params.add(new Identifier(new DataType(TokenType.NUMBER, intervalValue + "")));
      }
      else
      {
        params.add(itemList.getArguments().get(1));
      }
      params.add(itemList.getArguments().get(0));
    }
    else
    {
      ConditionalExpression interval = (ConditionalExpression)itemList.getArguments().get(1);
      // An interval form keeps its unit in the true branch's schema and its amount in the
      // condition.
      SchemaItems intervalTokens = interval.getTrueBranch();
      if (intervalTokens.getSchema() == DatePart.YEAR) {
        params.add(yearPart);
      } else if (intervalTokens.getSchema() == DatePart.MONTH) {
        params.add(monthPart);
      } else if (intervalTokens.getSchema() == DatePart.DAY) {
        params.add(dayPart);
      } else if (intervalTokens.getSchema() == DatePart.HOUR) {
        params.add(hourPart);
      } else if (intervalTokens.getSchema() == DatePart.MINUTE) {
        params.add(minutePart);
      } else if (intervalTokens.getSchema() == DatePart.SECOND) {
        params.add(secondPart);
      }
      if (subtract) {
        // Here the amount stays an expression, so subtraction wraps it as -1 * amount instead of
        // evaluating it.
        params.add(new BinaryExpression(BinaryOperator.MULTIPLY, minusOne, interval.getCondition()));
      } else {
        params.add(interval.getCondition());
      }
      params.add(itemList.getArguments().get(0));
    }
    // The replacement call keeps the alias of the original call.
    if (expression.hasAlias()) {
      return new ItemList("DATEADD", itemList.getAlias(), params);
    }
    return new ItemList("DATEADD", params);
  }
  
  @Override
  public boolean matches(BaseNode expression)
  {
    if (!(expression instanceof ItemList)) {
      return false;
    }
    ItemList itemList = (ItemList)expression;
    
    return ((-1 != StringUtils.indexOf(addNames, expression.getName())) || (-1 != StringUtils.indexOf(subNames, expression.getName()))) && (2 == itemList.getArguments().size()) && (((itemList.getArguments().get(1) instanceof Identifier)) || ((itemList.getArguments().get(1) instanceof ConditionalExpression)));
  }
}
