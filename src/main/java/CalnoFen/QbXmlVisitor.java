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
        if (isPlainName(name) && !TokenReader.isKeyword(name)) return name;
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

    /** The SQL text this dialect writes for an expression; null if it writes it the usual way. */
    public String toExpressionSql(Expression expr) throws Exception {
        return null;
    }

    /** The name a token stands for in a column definition: the text of a quoted or plain name. */
    public String resolveName(Token token) {
        return token == null ? null : token.text;
    }

    /** Parses a column definition: name type[(length[, scale])] [PRIMARY KEY] [NOT NULL]. */
    public ColumnInfo parseColumnDefinition(TokenReader reader) throws Exception {
        return ColumnDefinitionParser.parseColumn(reader, null, this);
    }

    /** Parses the action of ALTER TABLE: ADD [COLUMN] definition, ALTER COLUMN definition, DROP COLUMN name. */
    public Operation parseAlterAction(TokenReader reader) throws Exception {
        Token t = reader.next();
        ColumnList<ColumnInfo> columns = new ColumnList<ColumnInfo>();
        if (t.is("ADD")) {
            if (reader.peek().is("COLUMN")) reader.next();
            columns.add(parseColumnDefinition(reader));
            return new AddColumnStatement(columns, false, false);
        } else if (t.is("ALTER")) {
            reader.expect("COLUMN");
            columns.add(parseColumnDefinition(reader));
            return new AlterColumnStatement(columns);
        } else if (t.is("DROP")) {
            reader.expect("COLUMN");
            boolean ifExists = false;
            if (reader.peek().is("IF")) {
                reader.next();
                reader.expect("EXISTS");
                ifExists = true;
            }
            ColumnInfo c = new ColumnInfo();
            c.columnName = ColumnDefinitionParser.resolveColumnName(reader.next(), this);
            columns.add(c);
            return new DropColumnStatement(columns, ifExists);
        }
        throw reader.error(ExpressionParser.format("Expected ADD, ALTER or DROP. Found: {0}", reader.tokenText()));
    }

    /** The SQL text of an ALTER TABLE action (after ALTER TABLE name). */
    public String toAlterAction(Operation action) throws Exception {
        ColumnList columns = action.getColumns();
        StringBuilder sb = new StringBuilder(" ").append(action.getOperationType().getSql());
        switch (action.getOperationType()) {
            case ADD_COLUMN:
                return sb.append(' ').append(toColumnSql((ColumnInfo) columns.get(0))).toString();
            case ALTER_COLUMN: {
                ColumnInfo c = (ColumnInfo) columns.get(0);
                return sb.append(' ').append(quoteIdentifier(c.columnName)).append(' ')
                    .append(ColumnDefinitionParser.typeWithArgs(c.sqlType, c.length, c.scale)).toString();
            }
            case DROP_COLUMN:
                if (action.isIfExists()) sb.append(" IF EXISTS");
                return sb.append(' ').append(quoteIdentifier(((ColumnInfo) columns.get(0)).columnName)).toString();
            default:
                throw new RequestException("sql:alter", "The action " + action.getOperationType().getSql() + " cannot be written as SQL.");
        }
    }
}
