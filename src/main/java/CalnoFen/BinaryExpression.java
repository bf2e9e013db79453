/*
 * Evaluates a binary operation over two operand expressions. getResult first checks that both
 * operands are present and valid, evaluates each one, and hands both results to applyOperator.
 * applyOperator returns a null value if either side is null. It returns string concatenation for
 * CONCAT, or for PLUS when both sides are strings. Otherwise it returns a number computed in
 * double arithmetic.
 */
package CalnoFen;

/**
 *  A binary expression statement.
 * @exclude 
 */
public final class BinaryExpression extends Expression
{
  private final BinaryOperator operator;
  private final Expression left;
  private final Expression right;

  /**
   * Creates a binary expression statement.
   * 
   * @param operator the operator to apply.
   * @param left the left expression part.
   * @param right the right expression part.
   */
  public BinaryExpression(BinaryOperator operator, Expression left,
      Expression right)
  {
    this.operator = operator;
    this.left = left;
    this.right = right;
  }

  /**
   * @return the operator to apply.
   */
  public BinaryOperator getOperator()
  {
    return operator;
  }

  /**
   * Maps the operator to its SQL-style text, for example CONCAT to "||"; any operator outside the
   * seven listed gives null.
   */
  public String getOperatorSymbol()
  {
    if (BinaryOperator.PLUS == operator)
    {
      return "+";
    }
    else if (BinaryOperator.MINUS == operator)
    {
      return "-";
    }
    else if (BinaryOperator.MULTIPLY == operator)
    {
      return "*";
    }
    else if (BinaryOperator.DIVIDE == operator)
    {
      return "/";
    }
    else if (BinaryOperator.MODULUS == operator)
    {
      return "%";
    }
    else if (BinaryOperator.CONCAT == operator)
    {
      return "||";
    }
    else if (BinaryOperator.BitwiseAND == operator)
    {
      return "&";
    }

    return null;
  }

  @Override
  public boolean isValid()
  {
    // Validity is recursive: a missing operand at any depth makes the whole tree invalid.
    if ((left == null) || (right == null))
    {
      return false;
    }
    else
    {
      return left.isValid() && right.isValid();
    }
  }

  public static DataType applyOperator(BinaryOperator operator,
      DataType leftDataType, DataType rightDataType)
  {
    if ((leftDataType == null) ||
        (TokenType.NULL == leftDataType.getType()))
    {
      return DataType.nullValue();
    }

    if ((rightDataType == null) ||
        (TokenType.NULL == rightDataType.getType()))
    {
      return DataType.nullValue();
    }

    // Both sides are read as text before the operator is checked, so CONCAT works on operands of
    // any type.
    String left = leftDataType.getString((String)null);
    String right = rightDataType.getString((String)null);

    if (BinaryOperator.CONCAT == operator)
    {
      return new DataType(TokenType.STRING, left + right);
    }

    // if they are both strings then we concat them.  
    if ((BinaryOperator.PLUS == operator) && (leftDataType.getType() == 
      TokenType.STRING) && (rightDataType.getType() == TokenType.STRING))
    {
      return new DataType(TokenType.STRING, left + right);
    }

    // Defaults of zero stand in for values that cannot be parsed, so "abc" + 2 gives 2.0.
    double leftValue = 0;
    double rightValue = 0;
    double value = 0;

    try
    {
      leftValue = StringUtils.toDouble(left, 0.0);
    }
    catch (Exception e)
    {
      // an unparsable value counts as zero
    }

    try
    {
      rightValue = StringUtils.toDouble(right, 0.0);
    }
    catch (Exception e)
    {
      // an unparsable value counts as zero
    }

    // Worked example: "7" and "2" with MODULUS parse to 7.0 and 2.0 and give 1.0; an operator that
    // matches no branch leaves value at 0.
    if (BinaryOperator.PLUS == operator)
    {
      value = leftValue + rightValue;
    }
    else if (BinaryOperator.MINUS == operator)
    {
      value = leftValue - rightValue;
    }
    else if (BinaryOperator.MODULUS == operator)
    {
      value = leftValue % rightValue;
    }
    else if (BinaryOperator.MULTIPLY == operator)
    {
      value = leftValue * rightValue;
    }
    else if (BinaryOperator.DIVIDE == operator)
    {
      if (rightValue == 0)
      {
        throw new RuntimeException(MessageCatalog.format("Divide by zero."));
      }
      value = leftValue / rightValue;
    }
    else if (BinaryOperator.BitwiseAND == operator)
    {
      // Both operands are truncated to long before the AND, so 6.9 & 3.2 becomes 6 & 3 = 2, which
      // is stored back as 2.0.
      value = ((long) leftValue) & ((long) rightValue);
    }

    return new DataType(8, Double.valueOf(value), null);
  }

  @Override
  public DataType getResult()
  {
    // An invalid expression yields a null value instead of evaluating, so operands are never
    // evaluated with a missing side.
    if (isValid())
    {
      return applyOperator(operator, left.getResult(),
          right.getResult());
    }
    else
    {
      return DataType.nullValue();
    }
  }

  /**
   * @return the left expression part.
   */
  public Expression getLeft()
  {
    return left;
  }

  /**
   * @return the right expression part.
   */
  public Expression getRight()
  {
    return right;
  }

  /**
   * Copies this binary expression.
   */
  @Override
  public Object clone()
  {
    // The copy shares the same operator and operand objects as this expression.
    BinaryExpression copy = new BinaryExpression(operator, left, right);
    return copy;
  }

  @Override
  protected void copyFrom(Expression stmt)
  {
  }
}
