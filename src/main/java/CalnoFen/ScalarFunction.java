package CalnoFen;

/**
 * A scalar function that works on the text of its arguments and gives the text of its result.
 */
public interface ScalarFunction
{
	public String evaluate(String[] arguments) throws ProcessingException;
}
