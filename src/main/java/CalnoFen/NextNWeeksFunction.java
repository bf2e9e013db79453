/*
 * Builds a range of whole weeks after the current one. getStart and getEnd each take the current
 * time, move it ahead by a day offset, cut it to midnight, and return it as a DATETIME identifier
 * formatted by the context's date formatter.
 */
package CalnoFen;

/**
* Returns the range that starts with the beginning of the next week
* and spans the given number of weeks.
*/
class NextNWeeksFunction extends DateRangeFunction
{
    public NextNWeeksFunction (EvalContext context)
    {
        super (context);
    }

    @Override
    public String getName ()
    {
        return "NEXT_N_WEEKS";
    }

    @Override
    public Identifier getStart ()
    {
        DateTimeValue dt = new DateTimeValue ();
        // Moves ahead 7 minus the day-of-week index; for example, index 3 moves 4 days.
        dt.addDays (7 - dt.getDayOfWeekIndex ());
        dt = new DateTimeValue (dt.getYear(), dt.getMonth(), dt.getDay(), 0, 0, 0);
        return new Identifier (
            TokenType.DATETIME,
            context.getDateFormatter().format (dt));
    }

    @Override
    public Identifier getEnd ()
    {
        DateTimeValue dt = new DateTimeValue ();
        // The start offset plus 7 days per counted week; with index 3 and count 2 this is 18 days,
        // 14 days after the start.
        dt.addDays (7 - dt.getDayOfWeekIndex () + 7 * count);
        dt = new DateTimeValue (dt.getYear(), dt.getMonth(), dt.getDay(), 0, 0, 0);
        return new Identifier (
            TokenType.DATETIME,
            context.getDateFormatter().format (dt));
    }
}
