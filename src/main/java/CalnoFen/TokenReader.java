package CalnoFen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Splits SQL text into tokens and walks over them. The position is the index of the next token to read.
 */
public class TokenReader {
    private static final Set<String> KEYWORDS = new HashSet<String>();

    static {
        for (String k : new String[] { "SELECT", "FROM", "WHERE", "GROUP", "BY", "HAVING", "ORDER", "ASC", "DESC", "LIMIT",
            "OFFSET", "TOP", "DISTINCT", "ALL", "AS", "ON", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS",
            "UNION", "EXCEPT", "INTERSECT", "INSERT", "INTO", "VALUES", "UPDATE", "SET", "DELETE", "UPSERT", "MERGE",
            "USING", "WHEN", "MATCHED", "THEN", "AND", "OR", "NOT", "IN", "IS", "LIKE", "BETWEEN", "EXISTS", "CASE",
            "ELSE", "END", "CREATE", "DROP", "ALTER", "TABLE", "VIEW", "EXEC", "EXECUTE", "CALL", "CACHE", "REPLICATE",
            "TRUNCATE", "COMMIT", "ROLLBACK", "USE", "EXPLAIN", "RESET", "DEFAULT", "WITH", "IF", "ESCAPE" }) {
            KEYWORDS.add(k);
        }
    }

    /** True if the name is one of the words the parser reads as a keyword (so a column of that name is quoted). */
    public static boolean isKeyword(String name) {
        return KEYWORDS.contains(name.toUpperCase());
    }

    private final String text;
    private final Dialect dialect;
    private final ArrayList<Token> tokens = new ArrayList<Token>();
    private int position = 0;
    private Token last = Token.END;
    private RequestException lexicalError;

    public TokenReader(String text) {
        this(text, Dialect.DEFAULT);
    }

    /**
     * Splits the text into tokens. Text that cannot be split ends the tokens; the error is kept and thrown by
     * {@link #checkText()}.
     */
    public TokenReader(String text, Dialect dialect) {
        this.text = text == null ? "" : text;
        this.dialect = dialect == null ? Dialect.DEFAULT : dialect;
        try {
            tokenize();
        } catch (RequestException e) {
            this.lexicalError = e;
        }
    }

    /** Throws the error of the text if it could not be split into tokens. */
    public void checkText() throws RequestException {
        if (this.lexicalError != null) throw this.lexicalError;
    }

    private void tokenize() throws RequestException {
        final String s = this.text;
        final int n = s.length();
        final String specials = this.dialect.getSpecialCharacters();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
                while (i < n && s.charAt(i) != '\n') i++;
                continue;
            }
            if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
                int e = s.indexOf("*/", i + 2);
                i = e < 0 ? n : e + 2;
                continue;
            }
            final int start = i;
            if (c == '\'' || ((c == 'N' || c == 'n') && i + 1 < n && s.charAt(i + 1) == '\'')) {
                if (c != '\'') i++;
                StringBuilder sb = new StringBuilder();
                i = readQuoted(s, i, '\'', sb);
                this.tokens.add(new Token(TokenType.STRING, sb.toString(), start, true));
                continue;
            }
            if (c == '"' || c == '`') {
                StringBuilder sb = new StringBuilder();
                i = readQuoted(s, i, c, sb);
                this.tokens.add(new Token(TokenType.IDENTIFIER, sb.toString(), start, true));
                continue;
            }
            if (c == '[') {
                int e = s.indexOf(']', i + 1);
                if (e < 0) throw error(start, "Unterminated quoted identifier.");
                this.tokens.add(new Token(TokenType.IDENTIFIER, s.substring(i + 1, e), start, true));
                i = e + 1;
                continue;
            }
            if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
                while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
                if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
                    int j = i + 1;
                    if (j < n && (s.charAt(j) == '+' || s.charAt(j) == '-')) j++;
                    if (j < n && Character.isDigit(s.charAt(j))) {
                        i = j;
                        while (i < n && Character.isDigit(s.charAt(i))) i++;
                    }
                }
                this.tokens.add(new Token(TokenType.NUMBER, s.substring(start, i), start, false));
                continue;
            }
            if (isParameterMarker(c)) {
                i++;
                if (c != '?') {
                    while (i < n && isNameChar(s.charAt(i))) i++;
                }
                this.tokens.add(new Token(TokenType.PARAMETER, s.substring(start, i), start, false));
                continue;
            }
            if (Character.isLetter(c) || c == '_' || c == '#' || c == '$') {
                while (i < n && isNameChar(s.charAt(i))) i++;
                String word = s.substring(start, i);
                String upper = word.toUpperCase(Locale.ROOT);
                TokenType type = TokenType.IDENTIFIER;
                if (upper.equals("NULL")) {
                    type = TokenType.NULL;
                } else if (upper.equals("TRUE") || upper.equals("FALSE")) {
                    type = TokenType.BOOLEAN;
                } else if (KEYWORDS.contains(upper)) {
                    type = TokenType.KEYWORD;
                }
                this.tokens.add(new Token(type, word, start, false));
                continue;
            }
            if (c == '(') {
                this.tokens.add(new Token(TokenType.OPEN_PAREN, "(", start, false));
                i++;
                continue;
            }
            if (c == ')') {
                this.tokens.add(new Token(TokenType.CLOSE_PAREN, ")", start, false));
                i++;
                continue;
            }
            if (c == ';') {
                this.tokens.add(new Token(TokenType.TERMINATOR, ";", start, false));
                i++;
                continue;
            }
            if (c == ',' || c == '.') {
                this.tokens.add(new Token(TokenType.PUNCTUATION, String.valueOf(c), start, false));
                i++;
                continue;
            }
            if (specials.indexOf(c) >= 0 || c == '~' || c == '^') {
                String two = i + 1 < n ? s.substring(i, i + 2) : "";
                if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("||")
                    || two.equals("==") || two.equals("!<") || two.equals("!>")) {
                    this.tokens.add(new Token(TokenType.OPERATOR, two, start, false));
                    i += 2;
                } else {
                    this.tokens.add(new Token(TokenType.OPERATOR, String.valueOf(c), start, false));
                    i++;
                }
                continue;
            }
            throw error(start, "Unexpected character: [" + c + "].");
        }
    }

    private boolean isParameterMarker(char c) {
        for (String m : this.dialect.getParameterMarkers()) {
            if (m.length() > 0 && m.charAt(0) == c) return true;
        }
        return false;
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '#' || c == '$' || c == '@';
    }

    private int readQuoted(String s, int i, char q, StringBuilder sb) throws RequestException {
        final int start = i;
        i++;
        while (true) {
            if (i >= s.length()) throw error(start, "Unterminated quoted text.");
            char c = s.charAt(i);
            if (c == q) {
                if (i + 1 < s.length() && s.charAt(i + 1) == q) {
                    sb.append(q);
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            if (q == '\'' && c == '\\' && i + 1 < s.length() && isEscapeChar(c)) {
                sb.append(s.charAt(i + 1));
                i += 2;
                continue;
            }
            sb.append(c);
            i++;
        }
    }

    private boolean isEscapeChar(char c) {
        for (char e : this.dialect.getEscapeChars()) {
            if (e == c) return true;
        }
        return false;
    }

    /** The SQL text being read. */
    public String getText() {
        return this.text;
    }

    public Dialect getDialect() {
        return this.dialect;
    }

    /** The next token, not consumed; END after the last one. */
    public Token peek() {
        return peek(0);
    }

    public Token peek(int offset) {
        int i = this.position + offset;
        if (i < 0 || i >= this.tokens.size()) return endToken();
        return this.tokens.get(i);
    }

    public Token[] peekTokens(int count) {
        Token[] res = new Token[count];
        for (int i = 0; i < count; i++) res[i] = peek(i);
        return res;
    }

    /** Consumes and returns the next token. */
    public Token next() {
        Token t = peek();
        if (this.position < this.tokens.size()) this.position++;
        this.last = t;
        return t;
    }

    public Token advance() {
        return next();
    }

    public Token[] nextTokens(int count) {
        Token[] res = new Token[count];
        for (int i = 0; i < count; i++) res[i] = next();
        return res;
    }

    /**
     * Consumes the rest of the input as one raw token (END if nothing is left).
     */
    public Token nextRaw() {
        Token t = peek();
        if (t.type == TokenType.END) return t;
        String raw = this.text.substring(t.position).trim();
        this.position = this.tokens.size();
        this.last = new Token(TokenType.STRING, raw, t.position, false);
        return this.last;
    }

    /** Consumes the next token, which must be {@code s}. */
    public Token expect(String s) throws Exception {
        Token t = peek();
        if (!t.is(s)) {
            throw error(formatMessage("Expected ''{0}''. Found: {1}", s, describe(t)));
        }
        return next();
    }

    public boolean isAtEnd() {
        return peek().type == TokenType.END;
    }

    /** The text of the token consumed last. */
    public String tokenText() {
        return describe(this.last);
    }

    public int getPosition() {
        return this.position;
    }

    public void seek(int position) {
        this.position = Math.max(0, Math.min(position, this.tokens.size()));
    }

    public int size() {
        return this.tokens.size();
    }

    /**
     * Builds a parse error that names the position in the text.
     */
    public RequestException error(String message) {
        Token t = this.position < this.tokens.size() ? this.tokens.get(this.position) : null;
        int offset = t != null && t.position >= 0 ? t.position : this.text.length();
        return error(offset, message);
    }

    private RequestException error(int offset, String message) {
        return new RequestException("sql:parse", message + " [position " + offset + "]: " + this.text);
    }

    private Token endToken() {
        return new Token(TokenType.END, "", this.text.length(), false);
    }

    private static String describe(Token t) {
        if (t == null || t.type == TokenType.END) return "end of statement";
        return t.text;
    }

    static String formatMessage(String pattern, Object... args) {
        return java.text.MessageFormat.format(pattern, args);
    }
}
