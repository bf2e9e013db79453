package CalnoFen;

/**
 * Puts an identifier between quote characters.
 */
public class IdentifierQuoter {
    public static final IdentifierQuoter DEFAULT = new IdentifierQuoter("[", "]");

    private final String open;
    private final String close;

    public IdentifierQuoter(String open, String close) {
        this.open = open;
        this.close = close;
    }

    /** The identifier between the quote characters (escaping its content is the dialect's job). */
    public String quote(String name) {
        if (name == null) return null;
        return this.open + name + this.close;
    }
}
