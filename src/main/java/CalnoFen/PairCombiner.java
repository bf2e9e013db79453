package CalnoFen;

/**
 * Binary expression pair combiner
 *
 */
public interface PairCombiner {

    /**
     * Return true if the two expressions can be combined
     * @param e1 First expression
     * @param e2 Second expression
     * @return Return true if the two expressions can be combined
     */
    public boolean canCombine(Expression e1, Expression e2);

    /**
     * Combines the two expressions
     * @param e1 First expression
     * @param e2 Second expression
     * @return The combined expression
     */
    public Expression combine(Expression e1, Expression e2);
}
