package CalnoFen;

import java.util.Date;

/**
 * Converts the (Object) arguments of the SQL scalar functions to Java values, with a default for null or
 * unconvertible values.
 */
class NumberConverter
{
    /** The value as text (numbers and dates use their toString form); null gives the default. */
    public static String asString(Object value, String defaultValue)
    {
        return value == null ? defaultValue : value.toString();
    }

    /** Numbers are converted directly, other values are parsed from their text; failures give the default. */
    public static double toDouble(Object value, double defaultValue)
    {
        if (value instanceof Number)
        {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean)
        {
            return ((Boolean) value) ? 1 : 0;
        }
        String s = asString(value, null);
        if (s == null || s.trim().length() == 0)
        {
            return defaultValue;
        }
        try
        {
            return Double.parseDouble(s.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /** Like toLong, truncated to int. */
    public static int toInt(Object value, int defaultValue)
    {
        return (int) toLong(value, defaultValue);
    }

    /** Integral numbers are converted directly, decimals are truncated, text is parsed; failures give the default. */
    public static long toLong(Object value, long defaultValue)
    {
        if (value instanceof Number)
        {
            return ((Number) value).longValue();
        }
        String s = asString(value, null);
        if (s == null || s.trim().length() == 0)
        {
            return defaultValue;
        }
        s = s.trim();
        try
        {
            return Long.parseLong(s);
        }
        catch (NumberFormatException e)
        {
            try
            {
                return (long) Double.parseDouble(s);
            }
            catch (NumberFormatException e2)
            {
                return defaultValue;
            }
        }
    }

    /** Booleans are used as they are, numbers are true unless zero, text is read as true/false, yes/no, on/off or 1/0. */
    public static boolean toBoolean(Object value, boolean defaultValue)
    {
        if (value instanceof Boolean)
        {
            return (Boolean) value;
        }
        if (value instanceof Number)
        {
            return ((Number) value).doubleValue() != 0;
        }
        return StringUtils.toBoolean(asString(value, null), defaultValue);
    }

    /** Dates are used as they are, text is parsed as a date/time; null or unparsable values give the default. */
    public static DateTimeValue toDate(Object value, DateTimeValue defaultValue)
    {
        if (value instanceof DateTimeValue)
        {
            return (DateTimeValue) value;
        }
        if (value instanceof Date)
        {
            return new DateTimeValue((Date) value);
        }
        String s = asString(value, null);
        if (s == null || s.trim().length() == 0)
        {
            return defaultValue;
        }
        try
        {
            return DateTimeValue.parse(s.trim());
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * The value as a date/time read with the given options: dates are used as they are, text is parsed
     * (with the options' pattern if set); null gives null, unparsable text throws.
     */
    public static DateTimeValue convert(Object value, ConversionOptions options) throws Exception
    {
        if (value == null || value instanceof DateTimeValue)
        {
            return (DateTimeValue) value;
        }
        if (value instanceof Date)
        {
            return new DateTimeValue((Date) value);
        }
        String s = value.toString().trim();
        if (options != null && options.pattern != null)
        {
            return DateTimeValue.parse(s, options.pattern);
        }
        return DateTimeValue.parse(s, options != null && options.outputUtc);
    }
}
