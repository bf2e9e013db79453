package CalnoFen;

/**
 * Comparison operators of a condition ({@link JoinPair}).
 */
public enum CompareOp {
    EQUAL("="),
    NOT_EQUAL("<>"),
    BIGGER(">"),
    SMALLER("<"),
    BIGGER_EQUAL(">="),
    SMALLER_EQUAL("<="),
    LIKE("LIKE"),
    NOT_LIKE("NOT LIKE"),
    IN("IN"),
    NOT_IN("NOT IN"),
    IS("IS"),
    IS_NOT("IS NOT"),
    DISTINCT_FROM("IS DISTINCT FROM"),
    NOT_DISTINCT_FROM("IS NOT DISTINCT FROM");

    private final String symbol;

    CompareOp(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return this.symbol;
    }

    /** The operator for the swapped operands (a &lt; b is b &gt; a). */
    public CompareOp mirror() {
        switch (this) {
            case BIGGER: return SMALLER;
            case SMALLER: return BIGGER;
            case BIGGER_EQUAL: return SMALLER_EQUAL;
            case SMALLER_EQUAL: return BIGGER_EQUAL;
            default: return this;
        }
    }

    /** The operator for an operator token, null if the text is none. */
    public static CompareOp fromSymbol(String s) {
        if (s == null) return null;
        switch (s) {
            case "=": case "==": return EQUAL;
            case "<>": case "!=": return NOT_EQUAL;
            case ">": return BIGGER;
            case "<": return SMALLER;
            case ">=": case "!<": return BIGGER_EQUAL;
            case "<=": case "!>": return SMALLER_EQUAL;
            default: return null;
        }
    }
}
