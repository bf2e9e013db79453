package CalnoFen;

/**
 * CONCAT(value, ...): the values as text, one after the other; a NULL value adds nothing.
 */
public class ConcatFunction extends MathFunction {
	public ConcatFunction() {
		super("CONCAT", 12, 1, -1);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		checkArgs(args);
		StringBuilder buf = new StringBuilder();
		for (Object arg : args) {
			if (!isNull(arg)) {
				buf.append(NumberConverter.asString(arg, ""));
			}
		}
		return buf.toString();
	}
}
