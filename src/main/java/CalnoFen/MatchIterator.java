/*
 * Steps through regex matches over an input, keeping the current match span and the previous end.
 * Construction resets the matcher and immediately looks for the first match.
 */
package CalnoFen;

import java.util.regex.Matcher;

class MatchIterator
{
	private Matcher matcher = null;
	private int start = 0;
	private int end = 0;
	private int prevEnd = 0;
	private boolean found = false;
	private String input = "";

	public MatchIterator(String input, Matcher matcher) {
		this.input = input;
		this.matcher = matcher;
		reset();
	}

	public boolean isFound() {
		return found;
	}

	public boolean advance() {
		boolean result = false;
		if(matcher != null)
		{
			result = matcher.find();
			if (result) {
				prevEnd = end;
				start = matcher.start();
				end = matcher.end();
			}
		}
		return result;
	}

	public String group(int num) {
		return matcher.group(num);
	}

	public void reset() {
		if(matcher != null)
			matcher.reset();
		start = 0;
		end = 0;
		prevEnd = 0;
		// found reflects only the first find after a reset. Later advance calls return their own
		// result without changing it.
		found = advance();
	}
}
