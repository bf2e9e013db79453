package CalnoFen;

/**
 * A token of SQL text: its kind, its text (unquoted for quoted identifiers and strings) and its offset in the source.
 */
public class Token {
    public static final Token OPEN_PAREN = new Token(TokenType.OPEN_PAREN, "(", -1, false);
    public static final Token CLOSE_PAREN = new Token(TokenType.CLOSE_PAREN, ")", -1, false);
    public static final Token TERMINATOR = new Token(TokenType.TERMINATOR, ";", -1, false);
    public static final Token DEFAULT = new Token(TokenType.DEFAULT, "", -1, false);
    public static final Token END = new Token(TokenType.END, "", -1, false);

    public final TokenType type;
    public final String text;
    public final int position;
    public final boolean quoted;

    public Token(TokenType type, String text, int position, boolean quoted) {
        this.type = type;
        this.text = text == null ? "" : text;
        this.position = position;
        this.quoted = quoted;
    }

    public Token(TokenType type, String text) {
        this(type, text, -1, false);
    }

    /**
     * True if this is a keyword, name, operator or punctuation token whose text is {@code s} (case-insensitive).
     * Quoted names and string literals never match a keyword.
     */
    public boolean is(String s) {
        if (this.quoted || this.type == TokenType.STRING || this.type == TokenType.END) {
            return false;
        }
        return this.text.equalsIgnoreCase(s);
    }

    public boolean matches(String s) {
        return is(s);
    }

    /**
     * True at the end of the input or of a statement (';').
     */
    public boolean isEnd() {
        return this.type == TokenType.END || this.type == TokenType.TERMINATOR;
    }

    public boolean isStatementEnd() {
        return isEnd();
    }

    public boolean isSeparator() {
        return this.type == TokenType.TERMINATOR;
    }

    public boolean isEmpty() {
        return this.text.length() == 0;
    }

    public int length() {
        return this.text.length();
    }

    public char charAt(int i) {
        return this.text.charAt(i);
    }

    public boolean isName() {
        return this.type == TokenType.IDENTIFIER || this.type == TokenType.KEYWORD && !this.quoted;
    }

    public boolean isLiteral() {
        return this.type == TokenType.STRING || this.type == TokenType.NUMBER || this.type == TokenType.BOOLEAN
            || this.type == TokenType.NULL || this.type == TokenType.DATETIME;
    }

    /** True if an expression can start with this token. */
    public boolean isExpressionStart() {
        switch (this.type) {
            case STRING: case NUMBER: case BOOLEAN: case NULL: case DATETIME: case PARAMETER: case IDENTIFIER: case OPEN_PAREN:
                return true;
            case OPERATOR:
                return this.text.equals("-") || this.text.equals("+") || this.text.equals("*");
            case KEYWORD:
                return is("CASE") || is("NOT") || is("DEFAULT") || is("EXISTS");
            default:
                return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Token)) return false;
        Token t = (Token) o;
        return this.type == t.type && (this.quoted ? this.text.equals(t.text) : this.text.equalsIgnoreCase(t.text));
    }

    @Override
    public int hashCode() {
        return this.type.hashCode() * 31 + this.text.toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return this.text;
    }
}
