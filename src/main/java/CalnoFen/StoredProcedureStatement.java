/*
 * Parses and holds a stored procedure call. The constructor steps past the first token, reads the
 * procedure name into label and source, then parses an optional comma-separated parameter list.
 * Each parameter becomes an ElementSpec pairing an optional name with a value expression, and
 * literal or bare-identifier values are also added to the inherited items list. getColumns returns
 * the parameters when any were parsed, and clone carries them over through copyFrom.
 */
package CalnoFen;

/**
 * Statement representing a stored procedure call.
 */
public class StoredProcedureStatement extends BaseStatement {
    /**
     * Stays null when no parameter list was parsed, so getColumns falls back to the inherited
     * columns.
     */
    private ColumnList<BaseNode> parameters;

    public StoredProcedureStatement(TokenReader tokens, QbXmlVisitor context) throws Exception {
        super(context);
        // Skips the leading token so parsing starts at the procedure name.
        tokens.advance();
        parseName(tokens);
        parseParameters(tokens);
    }

    public StoredProcedureStatement(QbXmlVisitor context) {
        super(context);
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
        // Only the procedure source is visited, not the parameters.
        source.accept(visitor);
    }

    @Override
    public ColumnList<BaseNode> getColumns() {
        if (parameters != null) {
            return parameters;
        }
        return super.getColumns();
    }

    @Override
    public Object clone() {
        // Built with a null context; copyFrom supplies the inherited state and the parameters.
        StoredProcedureStatement copy = new StoredProcedureStatement(null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(BaseStatement other) {
        super.copyFrom(other);

        StoredProcedureStatement src = (StoredProcedureStatement)other;
        // The copy gets a clone of the parameter list, or null when the source has none.
        parameters = (src.parameters == null) ? null : (ColumnList<BaseNode>)src.parameters.clone();
    }

    protected void parseName(TokenReader tokens) throws Exception {
        TableRef nameRef;

        nameRef = ExpressionParser.parseTableName(tokens, parent);
        // A blank name is an error. Otherwise the name becomes label, and source becomes a table
        // reference with the same catalog and schema.
        if(StringUtils.isBlank(nameRef.getName()))
            throw tokens.error(
                    MessageCatalog.format(
                        "Expected stored procedure name but statement ended prematurely."));

        label = nameRef.getName();
        source = TableRef.builder(
            nameRef.getCatalog(),
            nameRef.getSchema(),
            label).build();
    }

    protected void parseParameters(TokenReader tokens) throws Exception {
        // No tokens, or a statement-end token (which is consumed), means there are no parameters
        // and the list stays null.
        if(tokens.isAtEnd()) {
            return;
        }
        if(tokens.peek().isStatementEnd()) {
            tokens.advance();
            return;
        }

        parameters = new ColumnList<>();
        while(!tokens.isAtEnd()) {
            Expression name = null;
            Expression value = null;
            Token token = tokens.peek();
            if(token.type == TokenType.PARAMETER) {
                // A "?" is parsed as an expression; a following "=value" makes it the name,
                // otherwise it is the positional value itself.
                if(token.matches("?")) {
                    name = ExpressionParser.parseExpression(tokens, this);
                    value = parseValue(tokens);
                    if(value == null) {
                        value = name;
                        name = null;
                    }
                } else {
                    // Any other parameter token is a name when followed by "=value"; alone it
                    // becomes a positional value and is also recorded in items.
                    name = new Identifier(token.text);
                    tokens.advance();

                    value = parseValue(tokens);
                    if(value == null) {
                        items.add((Identifier)name);
                        value = name;
                        name = null;
                    }
                }
            } else if(token.type == TokenType.IDENTIFIER || token.type == TokenType.KEYWORD) {
                // An identifier or keyword alone is taken as a string literal of its text, so abc
                // with no "=" becomes the unnamed string value abc.
                name = new Identifier(token.text);
                String id = token.text;
                tokens.advance();

                value = parseValue(tokens);
                if(value == null) {
                    value = new Identifier(null, new DataType(TokenType.STRING, id));
                    items.add((Identifier)value);
                    name = null;
                }
            } else {
                // Any other token is a positional literal typed by its token type, and
                // unrecognized types are treated as strings.
                if(token.type == TokenType.NUMBER) {
                    value = new Identifier(TokenType.NUMBER, token.text);
                } else if(token.type == TokenType.BOOLEAN) {
                    value = new Identifier(TokenType.BOOLEAN, token.text);
                } else if(token.type == TokenType.NULL) {
                    value = new Identifier(DataType.nullType());
                } else {
                    value = new Identifier(TokenType.STRING, token.text);
                }
                items.add((Identifier)value);
                tokens.advance();
            }

            // Positional parameters get a null name; named ones use the identifier's alias.
            ElementSpec column = new ElementSpec(
                name!=null ? ((Identifier)name).getAlias() : null,
                value);
            parameters.add(column);

            // Parsing stops at the first token that is not a comma and leaves that token for the
            // caller.
            if(!tokens.peek().matches(",")) {
                break;
            }
            tokens.advance();
        }
    }
    /**
     * Returns null when the next token is not "=", which callers take to mean a positional item.
     * After "=", an expression start is parsed fully; otherwise one number, null, boolean or other
     * token becomes a literal and is consumed.
     */
    private Expression parseValue(TokenReader tokens) throws Exception {
        Expression value = null;
        if(tokens.peek().matches("=")) {
            tokens.advance();
            Token next = tokens.peek();
            if(next.isExpressionStart()) {
                value = ExpressionParser.parseExpression(tokens, this);
            } else {
                if(next.type == TokenType.NUMBER) {
                    value = new Identifier(TokenType.NUMBER, next.text);
                    tokens.advance();
                } else if(next.type == TokenType.NULL) {
                    value = new Identifier(DataType.nullType());
                    tokens.advance();
                } else if(next.type == TokenType.BOOLEAN) {
                    value = new Identifier(TokenType.BOOLEAN, next.text);
                    tokens.advance();
                } else {
                    value = new Identifier(TokenType.STRING, next.text);
                    tokens.advance();
                }
            }
        }
        return value;
    }

}
