package CalnoFen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Static string, conversion and exception-text helpers shared by the whole driver.
 */
class StringUtils {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\r\n");

    private static final Random RANDOM = new Random();

    // ---------------------------------------------------------------- emptiness / comparison

    /** True if the string is null or has no characters. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True if the string is null, empty or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Null-safe, case-insensitive comparison; two nulls are equal. */
    public static boolean equalsIgnoreCase(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equalsIgnoreCase(b);
    }

    /** Null-safe comparison, case-insensitive when ignoreCase is set. */
    public static boolean matches(String a, String b, boolean ignoreCase) {
        if (ignoreCase) {
            return equalsIgnoreCase(a, b);
        }
        return a == null ? b == null : a.equals(b);
    }

    public static String defaultIfEmpty(String value, String defaultValue) {
        return isEmpty(value) ? defaultValue : value;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        if (s == null || prefix == null) {
            return false;
        }
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        if (s == null || suffix == null || suffix.length() > s.length()) {
            return false;
        }
        return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** Case-insensitive match of length characters of s (from offset) against the start of other. */
    public static boolean regionMatches(String s, int offset, String other, int length) {
        if (s == null || other == null) {
            return false;
        }
        return s.regionMatches(true, offset, other, 0, length);
    }

    public static boolean contains(String s, String part) {
        return s != null && part != null && s.indexOf(part) >= 0;
    }

    public static boolean contains(String s, String part, boolean ignoreCase) {
        if (s == null || part == null) {
            return false;
        }
        if (ignoreCase) {
            return s.toLowerCase(Locale.ROOT).indexOf(part.toLowerCase(Locale.ROOT)) >= 0;
        }
        return s.indexOf(part) >= 0;
    }

    public static boolean containsIgnoreCase(String s, String part) {
        return contains(s, part, true);
    }

    /** True if the array holds the value (exact match). */
    public static boolean contains(String[] values, String value) {
        return containsValue(values, value, false);
    }

    public static boolean containsValue(String[] values, String value, boolean ignoreCase) {
        if (values == null) {
            return false;
        }
        for (String v : values) {
            if (matches(v, value, ignoreCase)) {
                return true;
            }
        }
        return false;
    }

    /** Index of the value in the array (case-insensitive), -1 if absent. */
    public static int indexOf(String[] values, String value) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (equalsIgnoreCase(values[i], value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** True if the name carries a qualifier ("schema.table"). */
    public static boolean isQualified(String name) {
        return name != null && name.indexOf('.') > 0;
    }

    public static boolean isUrl(String s) {
        if (s == null) {
            return false;
        }
        int colon = s.indexOf("://");
        return colon > 1 && s.substring(0, colon).chars().allMatch(Character::isLetter);
    }

    /** True if the text already holds %XX escapes. */
    public static boolean isUrlEncoded(String s) {
        if (s == null) {
            return false;
        }
        for (int i = s.indexOf('%'); i >= 0 && i + 2 < s.length(); i = s.indexOf('%', i + 1)) {
            if (Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- conversion

    /** "true", "yes", "on", "1" are true, "false", "no", "off", "0" are false; anything else gives the default. */
    public static boolean toBoolean(String value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String v = value.trim().toLowerCase(Locale.ROOT);
        if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1")) {
            return true;
        }
        if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0")) {
            return false;
        }
        return defaultValue;
    }

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int defaultValue) {
        if (isBlank(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLong(String value, long defaultValue) {
        if (isBlank(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDouble(String value, double defaultValue) {
        if (isBlank(value)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Parses a number written in the conventions of the locale; the whole text must be consumed. */
    public static double toDouble(String value, double defaultValue, Locale locale) {
        if (isBlank(value)) {
            return defaultValue;
        }
        String v = value.trim();
        ParsePosition pos = new ParsePosition(0);
        Number n = NumberFormat.getNumberInstance(locale == null ? Locale.US : locale).parse(v, pos);
        if (n == null || pos.getIndex() != v.length()) {
            return defaultValue;
        }
        return n.doubleValue();
    }

    /** Digits only; with allowDecimal a leading sign and one decimal point are allowed too. */
    public static boolean isNumeric(String value, boolean allowDecimal) {
        if (isEmpty(value)) {
            return false;
        }
        int start = 0;
        if (allowDecimal && (value.charAt(0) == '-' || value.charAt(0) == '+')) {
            start = 1;
        }
        boolean digit = false;
        boolean point = false;
        for (int i = start; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c == '.' && allowDecimal && !point) {
                point = true;
            } else {
                return false;
            }
        }
        return digit;
    }

    public static boolean isNumeric(String value) {
        return isNumeric(value, true);
    }

    /** Optional sign followed by digits, within the long range. */
    public static boolean isInteger(String value) {
        if (isEmpty(value)) {
            return false;
        }
        try {
            Long.parseLong(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String valueOf(long value) {
        return String.valueOf(value);
    }

    public static String valueOf(boolean value) {
        return String.valueOf(value);
    }

    public static String asString(Object value) {
        return value == null ? null : value.toString();
    }

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    /** Trimmed, lower-case form used as a lookup key. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    /** Replaces every character that is not a letter, digit or underscore with '_' (used for file and field names). */
    public static String toSafeName(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- trimming / padding / replacing

    public static String trimText(String s) {
        return s == null ? null : s.trim();
    }

    public static String[] trimAll(String[] values) {
        if (values == null) {
            return null;
        }
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = trimText(values[i]);
        }
        return out;
    }

    public static String trimLeft(String s) {
        if (s == null) {
            return null;
        }
        int i = 0;
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return s.substring(i);
    }

    public static String trimRight(String s) {
        if (s == null) {
            return null;
        }
        int i = s.length();
        while (i > 0 && Character.isWhitespace(s.charAt(i - 1))) {
            i--;
        }
        return s.substring(0, i);
    }

    /** Pads with spaces to the given width; padLeft right-aligns the text. Longer text is returned as is. */
    public static String pad(String s, int width, boolean padLeft) {
        String v = s == null ? "" : s;
        if (v.length() >= width) {
            return v;
        }
        StringBuilder sb = new StringBuilder(width);
        if (!padLeft) {
            sb.append(v);
        }
        for (int i = v.length(); i < width; i++) {
            sb.append(' ');
        }
        if (padLeft) {
            sb.append(v);
        }
        return sb.toString();
    }

    /** Literal (not regex) replacement of every occurrence. */
    public static String replace(String s, String find, String replacement) {
        if (s == null || isEmpty(find)) {
            return s;
        }
        return s.replace(find, replacement == null ? "" : replacement);
    }

    public static String replaceAll(String s, String regex, String replacement) {
        return s == null ? null : s.replaceAll(regex, replacement);
    }

    // ---------------------------------------------------------------- splitting

    /** Splits at every occurrence of the separator string; empty parts are kept. */
    public static String[] split(String s, String separator) {
        return split(s, false, separator, false);
    }

    public static String[] split(String s, char separator) {
        return split(s, false, String.valueOf(separator), false);
    }

    public static String[] split(String s, boolean trim, String separator) {
        return split(s, trim, separator, false);
    }

    public static String[] split(String s, boolean trim, char separator) {
        return split(s, trim, String.valueOf(separator), false);
    }

    public static String[] split(String s, boolean trim, char separator, boolean removeEmpty) {
        return split(s, trim, String.valueOf(separator), removeEmpty);
    }

    /**
     * Splits at every occurrence of the separator string. trim trims each part; removeEmpty drops the
     * parts that are empty (after trimming). A null or empty input gives an empty array.
     */
    public static String[] split(String s, boolean trim, String separator, boolean removeEmpty) {
        if (isEmpty(s)) {
            return new String[0];
        }
        ArrayList<String> parts = new ArrayList<>();
        if (isEmpty(separator)) {
            parts.add(s);
        } else {
            int start = 0;
            int at;
            while ((at = s.indexOf(separator, start)) >= 0) {
                parts.add(s.substring(start, at));
                start = at + separator.length();
            }
            parts.add(s.substring(start));
        }
        ArrayList<String> out = new ArrayList<>(parts.size());
        for (String p : parts) {
            if (trim) {
                p = p.trim();
            }
            if (removeEmpty && p.length() == 0) {
                continue;
            }
            out.add(p);
        }
        return out.toArray(new String[0]);
    }

    // ---------------------------------------------------------------- formatting

    /** Replaces {0}, {1}, ... with the arguments; quotes are kept as they are. */
    public static String format(String pattern, Object... args) {
        return format(pattern, true, args);
    }

    /**
     * Replaces {0}, {1}, ... with the arguments. With literalQuotes the pattern is used as is (apostrophes
     * stay); without it java.text.MessageFormat rules apply (apostrophes quote).
     */
    public static String format(String pattern, boolean literalQuotes, Object[] args) {
        if (pattern == null) {
            return null;
        }
        if (args == null) {
            args = new Object[0];
        }
        if (!literalQuotes) {
            return MessageFormat.format(pattern, args);
        }
        StringBuilder sb = new StringBuilder(pattern.length() + 16);
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c == '{') {
                int close = pattern.indexOf('}', i);
                if (close > i + 1) {
                    String num = pattern.substring(i + 1, close);
                    if (isNumeric(num, false)) {
                        int n = Integer.parseInt(num);
                        if (n < args.length) {
                            sb.append(String.valueOf(args[n]));
                            i = close + 1;
                            continue;
                        }
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- XML / HTML / JSON

    /** Escapes the five XML special characters. */
    public static String escapeXml(String s) {
        return encodeXml(s, true, false);
    }

    /**
     * Escapes &, < and > (and, when quotes is set, " and ') for XML output; a null value gives "" when
     * nullAsEmpty is set, else null.
     */
    public static String encodeXml(String s, boolean quotes, boolean nullAsEmpty) {
        if (s == null) {
            return nullAsEmpty ? "" : null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append(quotes ? "&quot;" : "\""); break;
                case '\'': sb.append(quotes ? "&apos;" : "'"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Reverses escapeXml, also decoding numeric references (&#NN; and &#xHH;). Unknown entities stay. */
    public static String unescapeXml(String s) {
        if (s == null || s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi > i + 1 && semi - i <= 10) {
                String ent = s.substring(i + 1, semi);
                String rep = null;
                if (ent.equals("amp")) rep = "&";
                else if (ent.equals("lt")) rep = "<";
                else if (ent.equals("gt")) rep = ">";
                else if (ent.equals("quot")) rep = "\"";
                else if (ent.equals("apos")) rep = "'";
                else if (ent.startsWith("#")) {
                    try {
                        int cp = ent.startsWith("#x") || ent.startsWith("#X")
                                ? Integer.parseInt(ent.substring(2), 16) : Integer.parseInt(ent.substring(1));
                        rep = new String(Character.toChars(cp));
                    } catch (IllegalArgumentException e) {
                        rep = null;
                    }
                }
                if (rep != null) {
                    sb.append(rep);
                    i = semi + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    public static String htmlEncode(String s) {
        return encodeXml(s, true, true);
    }

    /** The value as a JSON string literal, quotes included; null gives the JSON literal null. */
    public static String jsonQuote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    /** Decodes JSON escapes (\n, \", \\, \/, \u0041 ...); the surrounding quotes, if any, are kept. */
    public static String unescapeJson(String s) {
        if (s == null || s.indexOf('\\') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (i + 4 < s.length()) {
                        sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                        i += 4;
                        break;
                    }
                    sb.append(n);
                    break;
                default: sb.append(n);
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- exceptions / names

    /** Message of the exception, or its class name when it has none. */
    public static String describe(Throwable e) {
        if (e == null) {
            return "";
        }
        String msg = e.getMessage();
        return isEmpty(msg) ? e.getClass().getName() : msg;
    }

    /** Simple class name of the object (used as the error code of script exceptions). */
    public static String className(Object o) {
        if (o == null) {
            return "";
        }
        return (o instanceof Class ? (Class<?>) o : o.getClass()).getSimpleName();
    }

    // ---------------------------------------------------------------- files / system / misc

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean fileExists(File file) {
        return file != null && file.isFile();
    }

    public static String combinePath(String dir, String name) {
        if (isEmpty(dir)) {
            return name;
        }
        if (isEmpty(name)) {
            return dir;
        }
        return new File(dir, name).getPath();
    }

    /** Forward slashes, no trailing slash. */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String p = path.replace('\\', '/');
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /** Case-insensitive cache key. */
    public static String toKey(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    public static String getSystemProperty(String name, String defaultValue) {
        try {
            return System.getProperty(name, defaultValue);
        } catch (SecurityException e) {
            return defaultValue;
        }
    }

    public static Enumeration keys(Map map) {
        return Collections.enumeration(map.keySet());
    }

    public static String newGuid() {
        return UUID.randomUUID().toString();
    }

    /** Random int in [0, bound); 0 when bound is not positive. */
    public static int randomInt(int bound) {
        return bound <= 0 ? 0 : RANDOM.nextInt(bound);
    }

    /** Lower-case hex of the MD5 digest of the UTF-8 text. */
    public static String hashHex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(nullToEmpty(s).getBytes(StandardCharsets.UTF_8));
            return hexEncode(d);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex of the bytes. */
    public static String hexEncode(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * Reads the file of the given name (relative names against the working directory); the
     * coding names its character set, else the default one is used.
     */
    public static FileContent load(String name, java.nio.charset.Charset dflt, String coding) throws java.io.IOException {
        java.nio.charset.Charset cs = isEmpty(coding) ? dflt : java.nio.charset.Charset.forName(coding.trim());
        return new FileContent(java.nio.file.Files.readAllBytes(new File(name).toPath()), cs);
    }

    /**
     * Copies every attribute of source into target; with keepExisting the attributes that target already
     * has a value for are left alone.
     */
    public static void copyAttributes(Bridge source, Bridge target, boolean keepExisting) throws ProcessingException {
        if (source == null || target == null) {
            return;
        }
        String[] names = source.listNames();
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (keepExisting && !isEmpty(target.getAttribute(name))) {
                continue;
            }
            int count = source.getAttributeInt(name);
            if (count <= 1) {
                target.setAttribute(name, source.getAttribute(name));
                continue;
            }
            for (int i = 0; i < count; i++) { // an indexed attribute (name#1, name#2, ...): every value
                target.setAttributeAt(name, source.getAttributeAt(name, i), i);
            }
        }
    }
}
