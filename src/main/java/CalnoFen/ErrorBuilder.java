package CalnoFen;

/**
 * Builds the errors of the EDI element cursors.
 */
class ErrorBuilder
{
    /** Code of the index errors (same code as the cursor's "Invalid repeat index value."). */
    static final int INDEX_ERROR = 1022;

    /** The error for a child index outside the element's children. */
    public static EdiParseException outOfRange(String elementName, int index)
    {
        return new EdiParseException(INDEX_ERROR, "Index " + index + " is out of range for element " + elementName + ".");
    }
}
