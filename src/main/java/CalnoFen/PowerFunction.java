package CalnoFen;

/**
 * This class represents a single arithmetic function.
 */
public class PowerFunction extends MathFunction
{
  /**
   * This constructor is used to create and initialize a function.
   */
  public PowerFunction()
  {
    super("POWER", -99, 2, 2);
  }

  /**
   * This method evaluates the arguments of a function and returns a result.
   *
   * @param context  the evaluation context
   * @param arguments  the list of arguments to be used in the function
   * @return the result of the function
   * @throws Exception  if an error occurs processing a function
   */
  @Override
  public Object evaluate(EvalContext context, Object[] arguments)
    throws Exception
  {
    checkArgs(arguments);

    // Return null if any argument is null
    if (isNull(arguments[0]) || isNull(arguments[1])) {
      return null;
    }

    // Convert the arguments to a real numbers
    double current = NumberConverter.toDouble(arguments[0], 0.0);
    double exponent = NumberConverter.toDouble(arguments[1], 0.0);

    return Math.pow(current, exponent);
  }
}
