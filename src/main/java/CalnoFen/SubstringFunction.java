package CalnoFen;

/**
 * This function is used to return a substring from a string.
 */
public class SubstringFunction
  extends MathFunction
{
  /**
   * This constructor is used to create and initialize a function.
   */
  public SubstringFunction()
  {
    super("SUBSTRING", 12, 2, 3);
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
    if (!checkArguments(arguments, true)) {
      return null;
    }

    // Convert the first argument to a string
    String str = NumberConverter.asString(arguments[0],
                                   (String) null);
    String result = null;

    int index = NumberConverter.toInt(arguments[1], 0) - 1;
    if (index < 0) {
      index = 0;
    }

    // Return empty string if index if out of range
    if (index >= str.length()) {
      return "";
    }

    int length = str.length() - index;
    if (arguments.length > 2) {
      length = NumberConverter.toInt(arguments[2], 0);
    }
    if (length < 0) {
      throw MessageCatalog.createException("Function",
                               MessageCatalog.format("You must specify a positive number for the length."),
                               new Object[] { });
    }

    result = str.substring(index, Math.min(str.length(), index + length));

    return result;
  }
}
