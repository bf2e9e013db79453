/*
 * Implements QUOTENAME: the first argument is wrapped in a delimiter pair and each closing
 * delimiter inside it is doubled. It returns null for a null name, for one that is empty or longer
 * than 128 characters, or for an unsupported delimiter.
 */
package CalnoFen;

public class QuoteNameFunction extends MathFunction {
	public QuoteNameFunction() {
		super("QUOTENAME", 12, 1, 2);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		checkArgs(args);
		if (isNull(args[0]) || NumberConverter.asString(args[0], null).length() <= 0
				|| NumberConverter.asString(args[0], null).length() > 128) {
			return null;
		}
		String p = NumberConverter.asString(args[0], null);

		// Defaults to square brackets; only the first character of a second argument counts.
		char c = ']';
		if (args.length > 1 && !isNull(args[1])
				&& NumberConverter.asString(args[1], null).length() > 0) {
			c = NumberConverter.asString(args[1], null).charAt(0);
		}

		StringBuffer buf = new StringBuffer();
		// Either half of a bracket pair selects the whole pair, with c set to the closing half;
		// quotes and backtick use the same character on both sides.
		switch (c) {
		case '>':
		case '<':
			c = (c == '<') ? '>' : c;
			if (c == '>') {
				buf.append('<');
			} else {
				buf.append(c);
			}
			break;
		case ']':
		case '[':
			c = (c == '[') ? ']' : c;
			if (c == ']') {
				buf.append('[');
			} else {
				buf.append(c);
			}
			break;
		case ')':
		case '(':
			c = (c == '(') ? ')' : c;
			if (c == ')') {
				buf.append('(');
			} else {
				buf.append(c);
			}
			break;
		case '}':
		case '{':
			c = (c == '{') ? '}' : c;
			if (c == '}') {
				buf.append('{');
			} else {
				buf.append(c);
			}
			break;
		case '\'':
			buf.append('\'');
			break;
		case '"':
			buf.append('"');
			break;
		case '`':
			buf.append('`');
			break;
		default:
			return null;
		}

		// Example: "a]b" with ']' becomes "[a]]b]".
		for (int i = 0; i < p.length(); i++) {
			char pc = p.charAt(i);
			if (pc == c) {
				buf.append(pc).append(pc);
			} else {
				buf.append(pc);
			}
		}
		buf.append(c);

		return buf.toString();
	}
}
