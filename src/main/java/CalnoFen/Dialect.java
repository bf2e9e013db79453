/*
 * Default lexical settings for a SQL dialect, which subclasses override piece by piece.
 * DefaultDialect keeps every default, and DEFAULT is one shared instance of it. The array getters
 * build a new array on each call, so a caller that edits the result does not affect later callers.
 */
package CalnoFen;

public abstract class Dialect {
    public char[] getEscapeChars() {
        return new char[]{'\\'};
    }

    public char[] getLikeEscapeChars() {
        return new char[]{'\\'};
    }

    public String[] getEncodingPrefixes() {
        return new String[]{"_latin1", "_utf8", "N"};
    }

    public String[] getParameterMarkers() {
        return new String[]{"?", "@"};
    }

    public String getSpecialCharacters() {
        return "!<=>*,+-%/|&";
    }

    /**
     * The column is ignored, and every type maps to Token.DEFAULT unless a subclass overrides
     * this.
     */
    public Token getTypeMapping(ColumnInfo type) throws Exception {
        return Token.DEFAULT;
    }

	static final class DefaultDialect extends Dialect {
	}

	public static final Dialect DEFAULT = new DefaultDialect();
}
