package CalnoFen;

import java.math.BigDecimal;

/**
 * A literal value of the SQL tree: its kind ({@link TokenType}) and its value.
 */
public class DataType implements Copyable {
    private final TokenType type;
    private final Object value;
    private final int sqlType;

    /** The format of a value that has none of its own. */
    public static final String DEFAULT_OPTIONS = null;

    private static final DataType EMPTY = new DataType(TokenType.EMPTY, null);
    private static final DataType NULL_VALUE = new DataType(TokenType.NULL, null);
    private static final DataType DEFAULT_VALUE = new DataType(TokenType.DEFAULT, "DEFAULT");
    private static final DataType ANY_VALUE = new DataType(TokenType.ANY, null);
    private static final DataType TRUE_VALUE = new DataType(TokenType.BOOLEAN, "true");

    public DataType(TokenType type, String value) {
        this.type = type;
        this.value = value;
        this.sqlType = sqlTypeOf(type);
    }

    /**
     * A value read from a row: java.sql.Types code and the value itself.
     */
    public DataType(int sqlType, Object value, String format) {
        this.sqlType = sqlType;
        this.value = value;
        if (value == null) {
            this.type = TokenType.NULL;
        } else if (value instanceof Boolean) {
            this.type = TokenType.BOOLEAN;
        } else if (value instanceof Number) {
            this.type = TokenType.NUMBER;
        } else if (value instanceof java.util.Date) {
            this.type = TokenType.DATETIME;
        } else {
            this.type = TokenType.STRING;
        }
    }

    private static int sqlTypeOf(TokenType type) {
        if (type == null) return java.sql.Types.VARCHAR;
        switch (type) {
            case NUMBER: return java.sql.Types.NUMERIC;
            case BOOLEAN: return java.sql.Types.BOOLEAN;
            case DATETIME: return java.sql.Types.TIMESTAMP;
            case NULL: return java.sql.Types.NULL;
            default: return java.sql.Types.VARCHAR;
        }
    }

    public static DataType empty() { return EMPTY; }
    public static DataType nullValue() { return NULL_VALUE; }
    public static DataType nullType() { return NULL_VALUE; }
    public static DataType getNullType() { return NULL_VALUE; }
    public static DataType defaultValue() { return DEFAULT_VALUE; }
    public static DataType defaultType() { return ANY_VALUE; }
    public static DataType getDefault() { return ANY_VALUE; }
    public static DataType anyType() { return ANY_VALUE; }
    public static DataType trueValue() { return TRUE_VALUE; }

    public TokenType getType() { return this.type; }

    public int getSqlType() { return this.sqlType; }

    public boolean isNull() { return this.type == TokenType.NULL || (this.value == null && this.type != TokenType.EMPTY && this.type != TokenType.ANY); }

    public Object getObject() {
        if (this.value instanceof String) {
            String s = (String) this.value;
            if (this.type == TokenType.NUMBER) {
                try {
                    if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                        long l = Long.parseLong(s);
                        if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) return Integer.valueOf((int) l);
                        return Long.valueOf(l);
                    }
                    return new BigDecimal(s);
                } catch (NumberFormatException e) {
                    return s;
                }
            }
            if (this.type == TokenType.BOOLEAN) {
                return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equals("1"));
            }
        }
        return this.value;
    }

    public String getString(String defaultValue) {
        if (this.value == null) return defaultValue;
        return this.value.toString();
    }

    public String getString() { return getString(null); }

    public int getInt() { return getInt(0); }

    public int getInt(int defaultValue) {
        if (this.value == null) return defaultValue;
        if (this.value instanceof Number) return ((Number) this.value).intValue();
        try {
            return (int) Double.parseDouble(this.value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int toInt() { return getInt(0); }

    public double getDouble(double defaultValue) {
        if (this.value == null) return defaultValue;
        if (this.value instanceof Number) return ((Number) this.value).doubleValue();
        try {
            return Double.parseDouble(this.value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(boolean defaultValue) {
        Object o = getObject();
        if (o instanceof Boolean) return (Boolean) o;
        if (o == null) return defaultValue;
        String s = o.toString();
        if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
        if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
        return defaultValue;
    }

    /**
     * The value as SQL literal text; {@code nullText} is written for NULL.
     */
    public String toSql(String nullText) {
        switch (this.type) {
            case NULL: return "NULL";
            case DEFAULT: return "DEFAULT";
            case EMPTY:
            case ANY: return nullText == null ? "" : nullText;
            case NUMBER:
            case BOOLEAN: return String.valueOf(this.value);
            case PARAMETER:
            case IDENTIFIER:
            case KEYWORD: return String.valueOf(this.value);
            default:
                if (this.value == null) return "NULL";
                if (this.value instanceof Number || this.value instanceof Boolean) return this.value.toString();
                return "'" + this.value.toString().replace("'", "''") + "'";
        }
    }

    @Override
    public Object clone() {
        if (this == EMPTY || this == NULL_VALUE || this == DEFAULT_VALUE || this == ANY_VALUE || this == TRUE_VALUE) return this;
        return new DataType(this.type, this.value, this.sqlType);
    }

    private DataType(TokenType type, Object value, int sqlType) {
        this.type = type;
        this.value = value;
        this.sqlType = sqlType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataType)) return false;
        DataType d = (DataType) o;
        return this.type == d.type && java.util.Objects.equals(this.value, d.value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.type, this.value);
    }

    @Override
    public String toString() {
        return toSql("");
    }
}
