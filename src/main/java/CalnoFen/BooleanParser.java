package CalnoFen;

/**
 * Parses the boolean and number values of request parameters (QBXML "true"/"false" flags, page sizes, counts).
 */
class BooleanParser
{
    /** "true", "yes", "on" and "1" (any case, surrounding blanks ignored) are true; anything else, null included, is false. */
    public static boolean parseBoolean(String value)
    {
        if (value == null)
        {
            return false;
        }
        String v = value.trim();
        return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equals("1");
    }

    /** "true" or "false". */
    public static String toText(boolean value)
    {
        return value ? "true" : "false";
    }

    /** Parses a decimal number ("100", "2.5", "1e3"); a text that is not a number is reported as a ProcessingException. */
    public static double parseNumber(String value) throws ProcessingException
    {
        try
        {
            return Double.parseDouble(value.trim());
        }
        catch (NumberFormatException | NullPointerException e)
        {
            throw new ProcessingException("parseNumber", "Invalid numeric value: '" + value + "'.", e);
        }
    }

    /** Parses an integer; throws NumberFormatException when the text is not one. */
    public static int parseInt(String value)
    {
        if (value == null)
        {
            throw new NumberFormatException("null");
        }
        return Integer.parseInt(value.trim());
    }

    /** Parses value into result[0]; returns false (result untouched) when it is not a number. */
    public static boolean tryParse(String value, double[] result)
    {
        try
        {
            result[0] = parseNumber(value);
            return true;
        }
        catch (ProcessingException e)
        {
            return false;
        }
    }

    /** Throws the error of a function given an argument that is not a number. */
    public static void reportInvalid(String functionName, String argument) throws ProcessingException
    {
        throw new ProcessingException(functionName, "Invalid numeric argument: '" + argument + "'.");
    }
}
