/*
 * Tests strings and rows against a condition tree of comparison pairs joined by AND and OR.
 * filterRows and filterStrings append the passing items to the caller's Vector; matchesValue and
 * matchesString test one string, evaluateCondition and matchesRow read the value from a row
 * attribute, and all of them take the compared operand from resolveOperand. A null condition, or
 * any node that is neither a pair nor a logical condition, passes.
 */
package CalnoFen;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * This class contains some methods that are used in filtering a resultset to eliminate items
 * that do not satisfy a join.
 */
class QueryFilters {

    /** Checks a String against a LIKE filter join. */
    public static boolean likeMatch(String s, String value) {
        // Turns a LIKE pattern into an anchored regex: % becomes .*, _ becomes ., regex
        // metacharacters are escaped, and a backslash makes the next character literal; so "a_c%"
        // becomes ^a.c.*$ and, with case ignored, matches "ABCdef".
        StringBuilder sb = new StringBuilder(); sb.append("^");
        char backslash = (char)92;
        boolean enable = false;
        String specials = "-$^[]()?.*+{}|";
        for(int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            boolean disable = enable;
            // enable is true just after an unescaped backslash, which itself is dropped; disable
            // carries that state to the next character so it skips wildcard handling.
            enable = (((enable == false && c == backslash) ? true: false));
            if(enable == false) {
                if(disable == false && c == '%')
                    sb.append(".*");
                else if(disable == false && c == '_')
                    sb.append(".");
                else {
                    if(specials.indexOf(c) > -1) sb.append('\\');
                    sb.append(c);
                }
            }
        }
        sb.append("$");
        
        try {
            // A pattern that fails to compile makes the match false rather than throwing.
            return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE).matcher(value).matches();
        } catch(Exception e) {
            return false;
        }
    }

    public static void filterRows(Bridge[] rows, String columnName, JoinRef join, @SuppressWarnings("rawtypes") Vector v)
            throws ProcessingException {
        if(rows != null) {
            String dummy;
            // For a pair, the left side's string result picks the path: when it is null, the row's
            // columnName attribute is tested as a plain string; otherwise, and for any other
            // condition, the whole row is evaluated.
            if(join instanceof JoinPair) {
                dummy = ((JoinPair)join).getLeft().getResult().getString((String)null);
            } else {
                dummy = null;
            }
            for(int j = 0; j < rows.length; j++) {
                // A null condition keeps every row.
                if(join == null) {
                    v.add(rows[j]);
                } else {
                    Bridge row = rows[j];
                    if(!(join instanceof JoinPair) || dummy != null) {
                        if(QueryFilters.matchesRow(join, row, columnName)) v.add(row);
                    } else if(matchesString(join, row.getAttribute(columnName)))
                        v.add(row);
                }
            }
        }
    }

    public static void filterStrings(String[] items, JoinRef join, @SuppressWarnings("rawtypes") Vector v)
            throws ProcessingException {
        if(items != null) {
            for(int i = 0; i < items.length; i++) {
                String x = items[i];
                if(QueryFilters.matchesString(join, x)) v.add(x);
            }
        }       
    }

    public static boolean matchesValue(Expression join, String value, BaseStatement system) {
        if(join instanceof JoinPair) {
            JoinPair needle = (JoinPair)join;
            String operand = resolveOperand(needle, system);
            // Equality ignores case; for LIKE the resolved right operand is the pattern and value
            // is the text tested; other operators fail.
            if(needle.getOperator() == CompareOp.EQUAL)
                return value.equalsIgnoreCase(operand);
            else if(needle.getOperator() == CompareOp.LIKE)
                return likeMatch(operand, value);
            else return false;
        }
        if(join instanceof LogicalCondition) {
            LogicalCondition needle = (LogicalCondition)join;
            if(needle.getOperator() == LogicalOperator.And)
                return matchesValue(needle.getLeft(), value, system) && matchesValue(needle.getRight(), value, system);
            else if(needle.getOperator() == LogicalOperator.Or)
                return matchesValue(needle.getLeft(), value, system) || matchesValue(needle.getRight(), value, system);
            else return false;
        }
        // Null or unrecognised nodes count as a match, so they never filter anything out.
        return true;
    }

    public static boolean matchesString(JoinRef join, String value) {
        return matchesValue(join, value, null);
    }

    public static boolean matchesRow(JoinRef join, Bridge row, String columnName) {
        return evaluateCondition(join, row, columnName, null);
    }

    public static boolean evaluateCondition(Expression join, Bridge row, String columnName,
            BaseStatement system) {
        if(join instanceof JoinPair) {
            JoinPair needle = (JoinPair)join;
            String fromRow = "";
            try {
                // The value comes from the row attribute named by whichever side is a column
                // reference, left first; a blank result falls back to the columnName attribute,
                // and a failed lookup fails the row.
                if(needle.getLeft() instanceof ElementSpec)
                    fromRow = row.getAttribute(needle.getLeftName());
                else if(needle.getRight() instanceof ElementSpec)
                    fromRow = row.getAttribute(needle.getRightName());
                if(StringUtils.isBlank(fromRow))
                    fromRow = row.getAttribute(columnName);
            } catch(Exception e) {
                return false;
            }
            String operand = resolveOperand(needle, system);
            if(needle.getOperator() == CompareOp.EQUAL) {
                return fromRow.equalsIgnoreCase(operand);
            } else if(needle.getOperator() == CompareOp.NOT_EQUAL)
                return (fromRow.equalsIgnoreCase(operand) == false);
            else if(needle.getOperator() == CompareOp.LIKE)
                return likeMatch(operand, fromRow);
            else return false;
        }
        if(join instanceof LogicalCondition) {
            LogicalCondition needle = (LogicalCondition)join;
            if(needle.getOperator() == LogicalOperator.And) {
                return evaluateCondition(needle.getLeft(), row, columnName, system) &&
                        evaluateCondition(needle.getRight(), row, columnName, system);
            } else if(needle.getOperator() == LogicalOperator.Or) {
                return evaluateCondition(needle.getLeft(), row, columnName, system) ||
                        evaluateCondition(needle.getRight(), row, columnName, system);
            } else return false;
        }
        return true;
    }

    /**
     * Reads the right side's string result, giving "" when the pair or its right side is null or
     * reading fails; system is not used.
     */
    public static String resolveOperand(JoinPair needle, Object system) {
        String value = "";
        try {
            if(needle != null && needle.getRight() != null) {
                value = needle.getRight().getResult().getString("");
            }
        } catch(Exception e) {
        }
        return value;
    }

}
