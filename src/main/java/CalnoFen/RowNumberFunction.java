/*
 * Function registered as _ROW_NUMBER_ whose evaluate returns -1 whatever its arguments are, and
 * which declares itself non-deterministic.
 */
package CalnoFen;

public class RowNumberFunction extends MathFunction {
    public RowNumberFunction() {
        super("_ROW_NUMBER_", 4, 0, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args)
            throws Exception {
        return -1;
    }

    @Override
    public boolean isDeterministic() {
        return false;
    }
}
