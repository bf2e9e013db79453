package CalnoFen;

/**
 * A date, time, interval or time zone text could not be parsed. Unchecked: callers catch it around
 * conversions that do not declare it (ConditionRule around StringUtils.toBoolean).
 */
public class DateParseException extends RuntimeException {
    public DateParseException(String msg) {
        super(msg);
    }
}
