/*
 * Returns one part of a string split on a delimiter character. It returns null when any argument
 * is null, when the delimiter is empty, or when the part number is out of range.
 */
package CalnoFen;

public class SplitFunction extends MathFunction {
    public SplitFunction() {
        super("SPLIT", 12, 3, 3);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        checkArgs(args);
        if (isNull(args[0]) || isNull(args[1]) || isNull(args[2])) {
            return null;
        }
        String source = NumberConverter.asString(args[0], (String) null); // source
        String separator = NumberConverter.asString(args[1], (String) null); // delimiter
        if (StringUtils.isEmpty(separator)) {
            return null;
        }
        int index = NumberConverter.toInt(args[2], 1); // 1-based part number, negative counts from the end

        // Only the first delimiter character is used, so "::" splits on ':'.
        String[] tokens = StringUtils.split(source, separator.charAt(0));

        // Example with "a,b,c": 2 becomes index 1, giving "b"; -1 becomes 2, giving "c"; 0 becomes
        // -1 and yields null, as do 4 and -4.
        if (index < 0) {
            index += tokens.length;
        } else {
            index -= 1;
        }

        if (index < 0 || index >= tokens.length) {
            return null;
        }

        return tokens[index];
    }
}
