package CalnoFen;

/**
 * Arithmetic and string operators of a {@link BinaryExpression}.
 */
public enum BinaryOperator {
    PLUS("+"),
    MINUS("-"),
    MULTIPLY("*"),
    DIVIDE("/"),
    MODULUS("%"),
    CONCAT("||"),
    BitwiseAND("&");

    private final String symbol;

    BinaryOperator(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return this.symbol;
    }

    /** The operator written as {@code s}, null if none. */
    public static BinaryOperator fromSymbol(String s) {
        for (BinaryOperator op : values()) {
            if (op.symbol.equals(s)) return op;
        }
        return null;
    }
}
