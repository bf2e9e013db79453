/*
 * Wraps a string into lines of about a given width and joins them with a delimiter. The optional
 * arguments are, in order: width (default 75), delimiter (default line separator), whether to
 * split words longer than the width, and a separator regex (default one space). With a regex, each
 * line ends at the last separator match inside the width, and one character is dropped at each
 * break. With an empty regex, the text is cut every width characters.
 */
package CalnoFen;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextWrapper extends AttributeFormatter implements FormatFunction {

	@Override
	public String formatValue(String input, String[] args) throws ProcessingException {
		final int DEFAULT_WIDTH = 75;
		int width = DEFAULT_WIDTH;
		String delimiter = StringUtils.LINE_SEPARATOR;
		boolean breakLongWord = false;
		String regex = " ";

		if (args != null) {
			if (args.length > 0) width = StringUtils.toInt(args[0], width);
			if (args.length > 1) delimiter = args[1];
			if (args.length > 2) breakLongWord = StringUtils.toBoolean(args[2], breakLongWord);
			if (args.length > 3) regex = args[3];
		}
		// A width below 1 is raised to 1. Input no longer than the width comes back unchanged, and
		// so does any input when the delimiter is empty.
		if (width < 1) width = 1;
		if (width >= input.length()) return input;

		if (StringUtils.isEmpty(delimiter)) return input;

		StringBuilder output = new StringBuilder();
		if (!StringUtils.isEmpty(regex)) {
			Pattern p = Pattern.compile(regex);
			while (input.length() > width) {
				// break at the last separator that still fits within the width
				int breakPoint = -1;
				Matcher m = p.matcher(input.substring(0, width));
				while (m.find()) {
					breakPoint = m.start();
				}
				// A separator at position 0 is simply dropped, so leading separators never produce
				// an empty line.
				if (breakPoint == 0) input = input.substring(1);
				else if (breakPoint > 0) {
					if (output.length() > 0) output.append(delimiter);
					output.append(input.substring(0, breakPoint));
					input = input.substring(breakPoint + 1);
				}
				else if (breakLongWord) {
					if (output.length() > 0) output.append(delimiter);
					output.append(input.substring(0, width));
					input = input.substring(width);
				}
				else { 
					m = p.matcher(input);
					breakPoint = (m.find()) ? m.start() : -1;
					if (breakPoint <= 0) break;
					if (output.length() > 0) output.append(delimiter);
					output.append(input.substring(0, breakPoint));
					input = input.substring(breakPoint + 1);
				}
			}
		}
		else {
			while (input.length() > width) {
				if (output.length() > 0) output.append(delimiter);
				output.append(input.substring(0, width));
				input = input.substring(width);
			}
		}
		// Whatever remains becomes the last line: at most width characters, or an unbreakable
		// tail.
		if (input.length() > 0) {
			if (output.length() > 0) output.append(delimiter);
			output.append(input);
		}
		return output.toString();
	}
}
