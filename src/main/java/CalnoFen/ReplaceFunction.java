package CalnoFen;

/**
 * REPLACE(text, search, replacement): the text with each occurrence of search replaced.
 */
public class ReplaceFunction extends MathFunction {
	public ReplaceFunction() {
		super("REPLACE", 12, 3, 3);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		if (!checkArguments(args, true)) {
			return null;
		}
		String text = NumberConverter.asString(args[0], "");
		String search = NumberConverter.asString(args[1], "");
		return search.isEmpty() ? text : text.replace(search, NumberConverter.asString(args[2], ""));
	}
}
