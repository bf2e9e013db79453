package CalnoFen;

/**
 * Implementation of the SIN function.
 */
public class SinFunction extends MathFunction
{

    public SinFunction()
    {
        super("SIN", 8, 1, 1);
    }

    /**
     * Evaluates the function for the given parameters.
     * 
     * @param context
     *            The evaluation context.
     * @param args
     *            An array of arguments for the function that are passed to the function in evaluation.
     * @return The sine of the first argument, or null if the argument is null.
     */
    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception
    {
        checkArgs(args);

        if (this.isNull(args[0])) 
            return null;
        double value = NumberConverter.toDouble(args[0], 0.0);

        return Math.sin(value);
    }

}
