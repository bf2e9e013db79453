package CalnoFen;

/**
 * AND / OR of a {@link LogicalCondition}.
 */
public enum LogicalOperator {
    And,
    Or;

    public String getSymbol() {
        return this == And ? "AND" : "OR";
    }
}
