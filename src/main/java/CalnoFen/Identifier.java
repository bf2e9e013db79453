/*
 * Expression node for a single value or named parameter, holding an optional DataType plus an
 * alias, a quoted flag and a schema name. Three shared singletons stand for the wildcard, NULL and
 * DEFAULT; clone and withAlias return those unchanged, and copy any other identifier with its own
 * clone of the value. Accessors give fallbacks when no value is set: an empty DataType, null, or
 * -99.
 */
package CalnoFen;

public final class Identifier extends Expression
{
    /**
     * Not final because setExpression replaces it; null means no value and makes isValid false.
     */
    private DataType expression;
    private final String alias;
    private final boolean quoted;
    private final String schema;
    private static final Identifier WILDCARD;
    private static final Identifier NULL_VALUE;
    private static final Identifier DEFAULT_VALUE;
    
    public Identifier(final TokenType kind, final String value) {
        this(null, new DataType(kind, value));
    }
    
    public Identifier(final String alias) {
        this(alias, null);
    }
    
    public Identifier(final DataType type) {
        this(null, type);
    }
    
    public Identifier(final String alias, final DataType value) {
        this(alias, false, value);
    }
    
    public Identifier(final String alias, final boolean quoted, final DataType value) {
        this(alias, quoted, value, null);
    }
    
    public Identifier(final String alias, final boolean quoted, final DataType value, final String schema) {
        this.expression = value;
        this.alias = alias;
        this.quoted = quoted;
        this.schema = schema;
    }
    
    public boolean isQuoted() {
        return this.quoted;
    }
    
    @Override
    public DataType getResult() {
        // Never returns null, so callers can use the result without a check.
        if (this.expression == null) {
            return DataType.empty();
        }
        return this.expression;
    }
    
    @Override
    public boolean isValid() {
        return this.expression != null;
    }
    
    public boolean hasAlias() {
        return this.alias != null && !this.alias.equals("");
    }
    
    public String getAlias() {
        return this.alias;
    }
    
    public Object getValue() {
        if (this.expression != null) {
            if (this.expression.isNull()) {
                return null;
            }
            return this.expression.getObject();
        }
        else {
            return null;
        }
    }
    
    public String getStringValue() {
        if (this.expression != null) {
            return this.expression.getString((String)null);
        }
        return null;
    }
    
    /**
     * -99 marks a missing value, so it cannot be told apart from a real -99.
     */
    public int getIntValue() {
        if (this.expression != null) {
            return this.expression.getInt();
        }
        return -99;
    }
    
    public String format(final FormatContext format) {
        // Falls back to "?" when the context gives no parameter format; a null or empty alias
        // passes "" as the single argument.
        final String startQuote = StringUtils.defaultIfEmpty(format.getParameterFormat(), "?");
        String alias = "";
        if (this.alias != null && this.alias.length() > 0) {
            // drop the leading parameter prefix character
            alias = this.alias.substring(1);
        }
        return StringUtils.format(startQuote, new String[] { alias });
    }
    
    public void setExpression(final DataType e) {
        this.expression = e;
    }
    
    @Override
    public Object clone() {
        // Singletons come back as the same object, so a clone of one still compares == to it.
        if (this == Identifier.WILDCARD || this == Identifier.NULL_VALUE || this == Identifier.DEFAULT_VALUE) {
            return this;
        }
        final Identifier result = new Identifier(this.alias, this.quoted, null, this.schema);
        result.copyFrom(this);
        return result;
    }
    
    public Identifier withAlias(final String alias) {
        // On a singleton the requested alias is ignored and the singleton itself is returned.
        if (this == Identifier.WILDCARD || this == Identifier.NULL_VALUE || this == Identifier.DEFAULT_VALUE) {
            return this;
        }
        final Identifier result = new Identifier(alias, this.quoted, null, this.schema);
        result.copyFrom(this);
        return result;
    }
    
    @Override
    protected void copyFrom(final Expression e) {
        final Identifier ident = (Identifier)e;
        // Only the value is set here; alias, quoted flag and schema come from the constructor call
        // in clone or withAlias.
        this.expression = ((ident.expression == null) ? null : ((DataType)ident.expression.clone()));
    }
    
    public static Identifier getWildcard() {
        return Identifier.WILDCARD;
    }
    
    public static Identifier getNullValue() {
        return Identifier.NULL_VALUE;
    }
    
    public static Identifier getDefaultValue() {
        return Identifier.DEFAULT_VALUE;
    }
    
    public String getSchemaName() {
        return this.schema;
    }
    
    static {
        WILDCARD = new Identifier(DataType.empty());
        NULL_VALUE = new Identifier(DataType.nullValue());
        DEFAULT_VALUE = new Identifier(DataType.defaultValue());
    }
}
