package CalnoFen;

/**
 * Formats messages with {0}, {1}, ... placeholders after looking them up in a message source.
 */
public class MessageFormatter {
    public static String targetLocale = "en";

    /**
     * Replaces the {n} placeholders of the message by the n-th parameter; placeholders without a parameter stay as they are.
     */
    public static String format(String message, Object... params) {
        if (message == null || params == null || params.length == 0)
            return message;
        StringBuilder sb = new StringBuilder(message.length() + 16);
        int i = 0;
        int len = message.length();
        while (i < len) {
            char c = message.charAt(i);
            if (c == '{') {
                int end = message.indexOf('}', i + 1);
                if (end > i + 1) {
                    String num = message.substring(i + 1, end);
                    int n = -1;
                    try {
                        n = Integer.parseInt(num);
                    } catch (NumberFormatException e) {
                        n = -1;
                    }
                    if (n >= 0 && n < params.length) {
                        sb.append(String.valueOf(params[n]));
                        i = end + 1;
                        continue;
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    public static String format(MessageSource source, String message, Object... params) {
        String text = source == null || message == null ? message : source.lookup(targetLocale, message);
        return format(text, params);
    }

    public static RequestException createException(MessageSource source, String key, String message, Object... params) {
        return new RequestException(key, format(source, message, params));
    }
}
