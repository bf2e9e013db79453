/*
 * A closed set of two IncludeAccounts values, All and InUse, each also passed to ColumnBase under
 * that name. parse maps text to one of the shared instances regardless of case, so callers can
 * compare the results by identity.
 */
package CalnoFen;

class IncludeAccountsOption extends ColumnBase
{
    public static final IncludeAccountsOption ALL = new IncludeAccountsOption("All");
    public static final IncludeAccountsOption IN_USE = new IncludeAccountsOption("InUse");

    /**
     * This must stay below ALL and IN_USE: static fields initialize in order, and reading them
     * earlier would hit null. The value evaluates to "ALL, INUSE".
     */
    private static final String DISPLAY_NAMES = ALL.getValue().toUpperCase() + ", " + IN_USE.getValue().toUpperCase();

    private String value = "";

    private IncludeAccountsOption(String value)
    {
        super("IncludeAccounts", value);
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public static IncludeAccountsOption parse(String text) throws ProcessingException
    {
        if (text == null)
            throw ErrorFactory.create(393218, ErrorCategory.SQL, "{0} parsing error. The value cannot be null.", "IncludeAccounts");

        // Both sides are lowercased, so "inuse", "InUse" and "INUSE" all return IN_USE. Any other
        // text, including an empty string, raises error 393220 naming that text.
        String lower = text.toLowerCase();

        if (ALL.getValue().toLowerCase().equals(lower))
            return ALL;
        else if (IN_USE.getValue().toLowerCase().equals(lower))
            return IN_USE;
        else
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} parsing error. The value [{1}] is not recognized as a valid value.",
                    "IncludeAccounts", text);
    }
}
