/*
 * Traces a call name with its arguments to two outputs: standard output when enabled is set, and
 * the sink when one is present. Each output is checked on its own, so either one, both or neither
 * may receive a call.
 */
package CalnoFen;

public class Trace {
	public static void log(String name, Object[] args) {
		if (enabled) {
			// The %1$-30s format left-justifies the name in a column at least 30 characters wide.
			System.out.println(String.format("%1$-30s, %2$s", name, formatArgs(args)));
		}
		if (sink != null) {
			sink.log(name, args);
		}
	}

	public static String formatArgs(Object[] args) {
		if (args == null) {
			return "null";
		}
		int lastIndex = args.length - 1;
		if (lastIndex == -1) {
			return "[]";
		}
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		// The loop has no condition and ends only through the return on the last element, which is
		// safe because lastIndex is at least 0 here. For example, {1, "x", null} becomes "[1, x,
		// null]".
		for (int i = 0; ; i++) {
			sb.append(args[i]);
			if (i == lastIndex) {
				return sb.append(']').toString();
			}
			sb.append(", ");
		}
	}

	private static TraceSink sink;
	private static boolean enabled = false;
}
