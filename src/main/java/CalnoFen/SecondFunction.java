/*
 * SECOND function taking one argument. It returns null for a null argument; otherwise it converts
 * the argument with default options and returns its seconds part.
 */
package CalnoFen;

public class SecondFunction extends MathFunction {

	public SecondFunction() {
		super("SECOND", 4, 1, 1);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		checkArgs(args);
		if (isNull(args[0])) {
			return null;
		}
		return NumberConverter.convert(args[0], new ConversionOptions()).getSecond();
	}



}
