package CalnoFen;

/**
 * An expression of api:if exp="..." could not be parsed or evaluated.
 */
public class ExpressionException extends Exception
{
  public ExpressionException(String message)
  {
    super(message);
  }
}
