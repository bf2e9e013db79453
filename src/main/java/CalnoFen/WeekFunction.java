package CalnoFen;

import java.util.Calendar;

/**
 * Implementation of the WEEK function.
 */
public class WeekFunction extends MathFunction
{

    public WeekFunction()
    {
        super("WEEK", 4, 1, 1);
    }

    /**
     * Evaluates the function for the given parameters.
     * 
     * @param context
     *            The evaluation context.
     * @param args
     *            An array of arguments for the function that are passed to the function in evaluation.
     * @return The week of the year of the first argument, with weeks starting on Sunday, or null if the argument is null.
     */
    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception
    {
        checkArgs(args);

        if (this.isNull(args[0])) 
            return null;

        DateTimeValue dt = NumberConverter.toDate(args[0], new DateTimeValue());
        Calendar date = Calendar.getInstance();
        date.setFirstDayOfWeek(Calendar.SUNDAY);
        date.setTime(dt.getDateValue());
        return date.get(Calendar.WEEK_OF_YEAR);
    }

}
