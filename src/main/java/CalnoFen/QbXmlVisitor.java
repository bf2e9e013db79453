package CalnoFen;

/**
 * The SQL dialect that the parser reads and the writer produces: tokenizer settings, identifier quoting and the
 * SQL text of column definitions. Every node of a parsed statement keeps it as its parent.
 */
public class QbXmlVisitor {
    public static final QbXmlVisitor DEFAULT = new QbXmlVisitor();

    private Dialect settings = Dialect.DEFAULT;

    public QbXmlVisitor() {
    }

    public QbXmlVisitor(Dialect settings) {
        this.settings = settings == null ? Dialect.DEFAULT : settings;
    }

    /** The tokenizer settings (escape characters, parameter markers, special characters). */
    public Dialect getSettings() {
        return this.settings;
    }

    /**
     * Quotes {@code s} with the delimiters, doubling an ending delimiter inside it.
     */
    public String escape(String s, String startingDelim, String endingDelim) {
        if (s == null) return null;
        String body = endingDelim == null || endingDelim.length() == 0 ? s : s.replace(endingDelim, endingDelim + endingDelim);
        return (startingDelim == null ? "" : startingDelim) + body + (endingDelim == null ? "" : endingDelim);
    }

    /** The identifier as written in SQL: brackets when it is not a plain name. */
    public String quoteIdentifier(String name) {
        if (name == null) return null;
        if (isPlainName(name)) return name;
        return escape(name, "[", "]");
    }

    public static boolean isPlainName(String name) {
        if (name.length() == 0 || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_')) return false;
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '_')) return false;
        }
        return true;
    }

    /** A column definition of CREATE TABLE / ALTER TABLE. */
    public String toColumnSql(ColumnInfo column) throws Exception {
        StringBuilder sb = new StringBuilder(quoteIdentifier(column.columnName));
        sb.append(' ').append(column.sqlType);
        if (column.length != null && column.length.length() > 0) {
            sb.append('(').append(column.length);
            if (column.scale != null && column.scale.length() > 0) sb.append(',').append(column.scale);
            sb.append(')');
        }
        if (!column.nullable) sb.append(" NOT NULL");
        if (column.defaultValue != null) sb.append(" DEFAULT ").append(column.defaultValue);
        if (column.autoIncrement) sb.append(" AUTO_INCREMENT");
        return sb.toString();
    }

    public String toPrimaryKeySql(ColumnList<ColumnInfo> columns) throws Exception {
        StringBuilder sb = new StringBuilder("PRIMARY KEY (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) sb.append(", ");
            sb.append(quoteIdentifier(columns.get(i).columnName));
        }
        return sb.append(')').toString();
    }

    /** The SQL text of an expression in this dialect. */
    public String toExpressionSql(Expression expr) throws Exception {
        return XmlWriter3.create(this).formatExpression(expr);
    }
}
