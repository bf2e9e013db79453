/*
 * Evaluates SUBSTRING_INDEX with a single-character delimiter. A positive count returns the text
 * before the count-th delimiter, and a negative count returns the text after the count-th
 * delimiter from the end.
 */
package CalnoFen;

class SubstringIndexFunction extends AbstractTypedFunction
{
    public SubstringIndexFunction(MySqlServer server)
    {
        super(server, "SUBSTRING_INDEX", 12, 3, 3);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] arguments) throws Exception
    {
        String value = (String)arguments[0];
        String delimiter = (String)arguments[1];
        int delimiterCount = (Integer)arguments[2];
        // A zero count or an empty delimiter yields an empty string before the delimiter length is
        // checked.
        if (delimiterCount == 0 || delimiter.length() == 0)
        {
            return "";
        }
        if (delimiter.length() != 1)
        {
            throw new AsnException("SUBSTRING_INDEX function doesn't support the length of delimiter greater than 1.");
        }
        char delimiterChar = delimiter.charAt(0);
        int currentPosition = 0;
        int stringLength = value.length() - 1;
        int numDelimiterMatches = 0;
        int position = delimiterCount > 0 ? currentPosition : stringLength;
        boolean searchForward = delimiterCount > 0;
        if (!searchForward)
            delimiterCount = -delimiterCount;
        // For "a.b.c" and ".", a count of 2 stops at index 3 and gives "a.b", while a count of -2
        // scans backward, stops at index 1 and gives "b.c".
        while (position >= currentPosition && position <= stringLength)
        {
            if (value.charAt(position) == delimiterChar)
                numDelimiterMatches++;
            if (numDelimiterMatches == delimiterCount)
                break;
            if (searchForward)
                position++;
            else
                position--;
        }
        // Too few delimiters, an empty value included, return the input unchanged.
        if (numDelimiterMatches != delimiterCount)
        {
            return arguments[0];
        }
        return (searchForward) ? value.substring(currentPosition, position) : value.substring(position + 1);
    }
}
